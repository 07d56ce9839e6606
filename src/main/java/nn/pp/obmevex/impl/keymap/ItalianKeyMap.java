/*
 * Adjusts the shared layout for it-IT. After the base registration, VK_BACK_SLASH moves to index 0
 * and other punctuation codes to indices around the letter rows. Characters, two of them given as
 * plain numbers, are then tied to indices. The final Linux-only group ties further numeric values
 * to 12, 25, 38, 39 and 40, the indices the unconditional character mappings already use.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class ItalianKeyMap extends AbstractKeyMap {
    @Override
    public Locale getLocale() { return new Locale("it","IT"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_BACK_SLASH,1,0);

        addMapping(KeyEvent.VK_QUOTE,1,11);
        addMapping(KeyEvent.VK_PLUS,1,26);
        addMapping(KeyEvent.VK_LESS,1,42);
        addMapping(KeyEvent.VK_MINUS,1,52);
        addMapping(549,1,39);
        addMapping(550,1,40);

        // Several characters share one index: 'ì', '^' and 27 are at 12, and 'è', 'é', '[' and '{'
        // are at 25.
        addCharMapping('ì', 12);
        addCharMapping('^', 12);
        addCharMapping(27, 12);

        addCharMapping('è', 25);
        addCharMapping('é', 25);

        addCharMapping('[', 25);
        addCharMapping('{', 25);

        addCharMapping('ò', 38);
        addCharMapping('ç', 38);
        addCharMapping('@', 38);

        addCharMapping('à', 39);
        addCharMapping('°', 39);
        addCharMapping('#', 39);

        addCharMapping('ù', 40);

        addCharMapping('§', 40);
        addCharMapping(28, 40);

        if( OsUtil.isLinux() )
            addCharMapping(204,12);

        if( OsUtil.isLinux() )
            addCharMapping(126,12);

        if( OsUtil.isLinux() )
            addCharMapping(200,25);

        if( OsUtil.isLinux() )
            addCharMapping(201,25);

        if( OsUtil.isLinux() )
            addCharMapping(210,38);

        if( OsUtil.isLinux() )
            addCharMapping(199,38);

        if( OsUtil.isLinux() )
            addCharMapping(192,39);

        if( OsUtil.isLinux() )
            addCharMapping(217,40);

    }
}
