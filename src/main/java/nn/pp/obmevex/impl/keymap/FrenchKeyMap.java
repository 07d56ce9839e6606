/*
 * Adapts the shared layout to the fr-FR locale. registerBaseKeys registers the base entries first,
 * then moves letter and punctuation codes to new indices and ties extra characters to indices. The
 * long OsUtil.isLinux group adds character mappings only when running on Linux; elsewhere those
 * characters get no entry here. AltGraphCaretKeyMap extends this map.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class FrenchKeyMap extends AbstractKeyMap {
     @Override
    public Locale getLocale() { return new Locale("fr","FR"); }

    @Override
    public void registerBaseKeys()
    {
        super.registerBaseKeys();

        // VK_Q takes 29, the base index of VK_A, and VK_A takes 15, the base index of VK_Q. VK_W
        // and VK_Z trade 16 and 43 the same way, and VK_M moves to 38.
        addMapping(KeyEvent.VK_Q,1,29);                 // A
        addMapping(KeyEvent.VK_W,1,43);
        addMapping(KeyEvent.VK_A,1,15);                 // Q
        addMapping(KeyEvent.VK_Z,1,16);
        addMapping(KeyEvent.VK_M,1,38);

        // Top-row symbol codes take the digit indices, for example VK_AMPERSAND at 1, where the
        // base has VK_1.
        addMapping(KeyEvent.VK_AMPERSAND,1,1);
        addMapping(KeyEvent.VK_QUOTEDBL,1,3);
        addMapping(KeyEvent.VK_QUOTE,1,4);
        addMapping(KeyEvent.VK_LEFT_PARENTHESIS,1,5);
        addMapping(KeyEvent.VK_MINUS,1,6);
        addMapping(KeyEvent.VK_ASTERISK,1,40);
        addMapping(KeyEvent.VK_LESS,1,42);
        addMapping(KeyEvent.VK_UNDERSCORE,1,8);
        addMapping(KeyEvent.VK_COMMA,1,49);
        addMapping(KeyEvent.VK_SEMICOLON,1,50);
        addMapping(KeyEvent.VK_COLON,1,51);
        addMapping(KeyEvent.VK_EXCLAMATION_MARK,1,52);
        addMapping(KeyEvent.VK_RIGHT_PARENTHESIS,1,11);
        addMapping(KeyEvent.VK_DEAD_CIRCUMFLEX,1,25);
        addMapping(KeyEvent.VK_DOLLAR,1,26);
        addMapping(549,1,39);

        // Character mappings use the same index numbering as addMapping, so 'ù' and '%' both point
        // at 39, the index given to 549 just above.
        addCharMapping('²', 0);
        addCharMapping('ù', 39);
        addCharMapping('%', 39);

        // On Linux, several characters share one index: '~', 'é' and '2' are all at 2, and '@',
        // 'à' and '0' are all at 10.
        if( OsUtil.isLinux() )
            addCharMapping(0xAC, 0);

        if( OsUtil.isLinux() )
            addCharMapping('~', 2);

        if( OsUtil.isLinux() )
            addCharMapping('é', 2);

        if( OsUtil.isLinux() )
            addCharMapping('2', 2);

        if( OsUtil.isLinux() )
            addCharMapping('#', 3);

        if( OsUtil.isLinux() )
            addCharMapping('{', 4);

        if( OsUtil.isLinux() )
            addCharMapping('[', 5);


        if( OsUtil.isLinux() )
            addCharMapping('|', 6);

        if( OsUtil.isLinux() )
            addCharMapping('-', 6);

        if( OsUtil.isLinux() )
            addCharMapping('`', 7);


        if( OsUtil.isLinux() )
            addCharMapping('è', 7);

        if( OsUtil.isLinux() )
            addCharMapping('7', 7);

        if( OsUtil.isLinux() )
            addCharMapping('_', 8);

        if( OsUtil.isLinux() )
            addCharMapping('\\', 8);

        if( OsUtil.isLinux() )
            addCharMapping('ç', 9);

        if( OsUtil.isLinux() )
            addCharMapping('Ç', 9);

        if( OsUtil.isLinux() )
            addCharMapping('9', 9);

        if( OsUtil.isLinux() )
            addCharMapping('@', 10);

        if( OsUtil.isLinux() )
            addCharMapping('à', 10);

        if( OsUtil.isLinux() )
            addCharMapping('0', 10);

        if( OsUtil.isLinux() )
            addCharMapping(')', 11);

        if( OsUtil.isLinux() )
            addCharMapping('°', 11);


        if( OsUtil.isLinux() )
            addCharMapping(']', 11);

        if( OsUtil.isLinux() )
            addCharMapping('}', 12);
    }
}
