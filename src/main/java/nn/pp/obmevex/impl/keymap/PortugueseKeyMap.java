/*
 * Adapts the shared layout for pt-PT. After the base registration, punctuation and dead-key codes
 * move to indices around the letter rows, and characters are tied to indices 12, 38 and 39.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class PortugueseKeyMap extends AbstractKeyMap {
    @Override
    public Locale getLocale() { return new Locale("pt","PT"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_BACK_SLASH,1,0);

        addMapping(KeyEvent.VK_QUOTE,1,11);
        addMapping(KeyEvent.VK_PLUS,1,25);
        addMapping(KeyEvent.VK_DEAD_ACUTE,1,26);
        addMapping(KeyEvent.VK_DEAD_TILDE,1,40);
        addMapping(KeyEvent.VK_LESS,1,42);
        addMapping(KeyEvent.VK_MINUS,1,52);
        addMapping(549,1,39);

        // '«' and '»' share index 12, as does the value 184 on Linux.
        addCharMapping('«', 12);
        addCharMapping('»', 12);

        addCharMapping('ç', 38);
        addCharMapping('Ç', 38);

        addCharMapping('º', 39);
        addCharMapping('ª', 39);

        if( OsUtil.isLinux() )
            addCharMapping(184,12);

    }
}
