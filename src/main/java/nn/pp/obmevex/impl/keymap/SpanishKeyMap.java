/*
 * Adapts the shared layout for es-ES. After the base registration, punctuation and dead-key codes
 * take indices 11, 12, 25, 26, 39, 42 and 52, and characters are tied to 0, 38 and 40.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class SpanishKeyMap extends AbstractKeyMap {
     @Override
    public Locale getLocale() { return new Locale("es","ES"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_QUOTE,1,11);
        addMapping(KeyEvent.VK_INVERTED_EXCLAMATION_MARK,1,12);
        addMapping(KeyEvent.VK_DEAD_GRAVE,1,25);
        addMapping(KeyEvent.VK_PLUS,1,26);
        addMapping(KeyEvent.VK_DEAD_ACUTE,1,39);
        addMapping(KeyEvent.VK_LESS,1,42);
        addMapping(KeyEvent.VK_MINUS,1,52);

        // 'º', 'ª' and '\\' all point at 0. '<' and '>' share 42 only on Linux.
        addCharMapping('º', 0);

        addCharMapping('ª', 0);
        addCharMapping('\\', 0);

        addCharMapping('ñ', 38);
        addCharMapping('Ñ', 38);

        addCharMapping('ç', 40);
        addCharMapping('Ç', 40);
        addCharMapping('}', 40);
        addCharMapping(28, 40);

        if( OsUtil.isLinux() )
            addCharMapping('<', 42);

        if( OsUtil.isLinux() )
            addCharMapping('>', 42);

    }
}
