/*
 * Adds de-DE entries on top of BaseKeyMap. After the parent's registration, pairs of codes are put
 * on shared indices and characters are tied to indices, with one Linux-only mapping at the end.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class GermanKeyMap  extends BaseKeyMap {
     @Override
    public Locale getLocale() { return new Locale("de","DE"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        // VK_MINUS and VK_SLASH both resolve to 52, and '_' is tied to 52 below. The pairs at 40
        // and 0 follow the same pattern.
        addMapping(KeyEvent.VK_MINUS,1,52);
        addMapping(KeyEvent.VK_SLASH,1,52);

        addMapping(KeyEvent.VK_NUMBER_SIGN,1,40);
        addMapping(KeyEvent.VK_BACK_SLASH,1,40);

        addMapping(KeyEvent.VK_DEAD_CIRCUMFLEX,1,0);
        addMapping(KeyEvent.VK_CIRCUMFLEX,1,0);
        addMapping(KeyEvent.VK_DEAD_ACUTE,1,12);
        addMapping(KeyEvent.VK_EQUALS,1,12);
        addMapping(KeyEvent.VK_LESS,1,42);

        addMapping(KeyEvent.VK_PLUS,1,26);

        addMapping(KeyEvent.VK_SEPARATOR,4,101);

        addMapping(546,1,11);

        // '?', '\\' and 'ß' all point at 11, the index given to code 546 above.
        addCharMapping('?',11);
        addCharMapping('\\',11);
        addCharMapping('ß',11);

        addCharMapping('_',52);
        addCharMapping('|',42);

        addCharMapping('ö',38);
        addCharMapping('Ö',38);
        addCharMapping('ä',39);
        addCharMapping('Ä',39);

        addCharMapping('ü',25);
        addCharMapping('Ü',25);

        addCharMapping('[',8);
        addCharMapping(']',9);

        if( OsUtil.isLinux() )
            addCharMapping(0xAC, 0);
    }
}
