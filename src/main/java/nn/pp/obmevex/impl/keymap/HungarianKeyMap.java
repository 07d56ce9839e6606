/*
 * Adds hu-HU entries on top of SlovenianKeyMap. The Slovenian registration runs first; then VK_0,
 * 545 and 546 get indices 0, 10 and 11, and characters are tied to indices. Several of those
 * indices, such as 25, 26, 38 and 39, are ones the Slovenian map already assigned.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

public class HungarianKeyMap extends SlovenianKeyMap {
     @Override
    public Locale getLocale() { return new Locale("hu","HU"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_0,1,0);

        addMapping(545,1,10);
        addMapping(546,1,11);

        addCharMapping('~', 1);
        addCharMapping('`', 7);

        addCharMapping('ö', 10);
        addCharMapping('Ö', 10);

        addCharMapping('ü', 11);
        addCharMapping('Ü', 11);

        addCharMapping('ó', 12);
        addCharMapping('Ó', 12);

        // '÷' at 25 and '×' at 26 repeat the Slovenian entries, now alongside 'ő' and 'ú'.
        addCharMapping('ő',25);
        addCharMapping('Ő',25);
        addCharMapping('÷',25);

        addCharMapping('ú',26);
        addCharMapping('Ú',26);
        addCharMapping('×',26);

        addCharMapping('é',38);
        addCharMapping('É',38);
        addCharMapping('$',38);

        addCharMapping('á',39);
        addCharMapping('Á',39);
        addCharMapping('ß',39);

        addCharMapping('ű',40);
        addCharMapping('Ű',40);
        addCharMapping('¤',40);

        addCharMapping('í',42);
        addCharMapping('Í',42);
        addCharMapping('<',42);
    }
}
