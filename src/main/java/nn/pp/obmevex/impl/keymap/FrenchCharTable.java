/*
 * Registers key sequences for the French layout on top of BaseCharMap's entries. Each array is
 * read left to right as optional values (131072, 262144, 524288, 1048576) mixed with key pairs,
 * each pair a VK_ keycode plus a fixed companion code. Without any leading value, digit-row keys
 * give symbols and accented letters, while the digits themselves carry 131072 and second-level
 * symbols carry 524288. Accented letters are built from two key pairs: a dead key (the circumflex
 * key, or 524288 with the 2 or 7 key) followed by the letter.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

import nn.pp.core.keys.RemoteKeyCodes;

/**
 * Maps characters to Java keycodes. (Better known as: Match specific
 * characters to the correct key and if neccesary add modifiers like Shift and
 * so on.
 * 
 */
public class FrenchCharTable extends BaseCharMap implements KeyModifierConstants, RemoteKeyCodes {

    /**
     * Calls the parent's loadMappings before adding anything, so these entries are put after the
     * base ones.
     */
    @Override
    public void loadMappings() {
        super.loadMappings();

        
        // first row:
        putMapping('\u00b2', new int[]{KeyEvent.VK_BACK_QUOTE, 65728});
        // The unmarked digit row yields symbols and accented letters, for example '&' on VK_1 and
        // é on VK_2. Each pair keeps the same companion code that the digit key has in
        // AsciiCharTable (VK_1 with 65585).
        putMapping('&', new int[]{KeyEvent.VK_1, 65585});
        putMapping('\u00e9', new int[]{KeyEvent.VK_2, 65586});
        putMapping('"', new int[]{KeyEvent.VK_3, 65587});
        putMapping('\'', new int[]{KeyEvent.VK_4, 65588});
        putMapping('(', new int[]{KeyEvent.VK_5, 65589});
        putMapping('-', new int[]{KeyEvent.VK_6, 65590});
        putMapping('\u00e8', new int[]{KeyEvent.VK_7, 65591});
        putMapping('_', new int[]{KeyEvent.VK_8, 65592});
        putMapping('\u00e7', new int[]{KeyEvent.VK_9, 65593});
        putMapping('\u00e0', new int[]{KeyEvent.VK_0, 65584});
        // ')' and '°' share VK_RIGHT_PARENTHESIS with 66058, a key pair that AsciiCharTable does
        // not use.
        putMapping(')', new int[]{KeyEvent.VK_RIGHT_PARENTHESIS, 66058});
        // '=' and '+' keep the four-int form with 1048576 seen in AsciiCharTable. The rest of this
        // row uses a bare pair, or 131072 and a pair.
        putMapping('=', new int[]{262144, 1048576,
                KeyEvent.VK_EQUALS, 65597});

        // On this layout the digits need 131072: '1' is {131072, VK_1, 65585}, three ints with no
        // 1048576. Swapping these with the first-row symbols would invert every digit.
        putMapping('1', new int[]{131072,KeyEvent.VK_1, 65585});
        putMapping('2', new int[]{131072,KeyEvent.VK_2, 65586});
        putMapping('3', new int[]{131072,KeyEvent.VK_3, 65587});
        putMapping('4', new int[]{131072,KeyEvent.VK_4, 65588});
        putMapping('5', new int[]{131072,KeyEvent.VK_5, 65589});
        putMapping('6', new int[]{131072,KeyEvent.VK_6, 65590});
        putMapping('7', new int[]{131072,KeyEvent.VK_7, 65591});
        putMapping('8', new int[]{131072,KeyEvent.VK_8, 65592});
        putMapping('9', new int[]{131072,KeyEvent.VK_9, 65593});
        putMapping('0', new int[]{131072,KeyEvent.VK_0, 65584});
        putMapping('\u00b0', new int[]{131072, KeyEvent.VK_RIGHT_PARENTHESIS, 66058});
        putMapping('+', new int[]{131072, 1048576,
                KeyEvent.VK_EQUALS,65597});

        // '~' holds two key pairs in one array: 524288 with the 2 key, then 1048576 and the space
        // pair, six ints in all. The backquote entry below has the same shape on the 7 key.
        putMapping('~',
                new int[] { 524288,
                        KeyEvent.VK_2, 65586, 1048576, KeyEvent.VK_SPACE, 65568
                });

        // The symbols from '#' to '@' take 524288 plus the digit key they share with first-row
        // characters. For example, '#' uses VK_3, the same key as '"' and '3'.
        putMapping('#', new int[]{524288,
                KeyEvent.VK_3, 65587});
        putMapping('{', new int[] { 524288,
                KeyEvent.VK_4, 65588});
        putMapping('[', new int[] { 524288,
                KeyEvent.VK_5, 65589});
        putMapping('|', new int[] { 524288,
                KeyEvent.VK_6, 65590});

        putMapping('`', new int[] { 524288,
                KeyEvent.VK_7, 65591, 1048576, KeyEvent.VK_SPACE, 65568});
        putMapping('\\', new int[] { 524288,
                KeyEvent.VK_8, 65592});
        putMapping('^', new int[] { 524288,
                KeyEvent.VK_9, 65593});
        putMapping('@', new int[] { 524288,
                KeyEvent.VK_0, 65584});

        // ']' and '}' continue that 524288 run onto VK_RIGHT_PARENTHESIS and VK_EQUALS.
        putMapping(']', new int[] { 524288, KeyEvent.VK_RIGHT_PARENTHESIS, 66058});
        putMapping('}', new int[] { 524288,
                KeyEvent.VK_EQUALS, 65597});

        // '$', '£' and '¤' share the VK_DOLLAR/66051 pair. They differ only by having no leading
        // value, 131072, or 524288.
        putMapping('$', new int[] { 
                KeyEvent.VK_DOLLAR, 66051});

        // The bare diaeresis is 131072 on the circumflex key, then 262144 and space.
        putMapping('\u00a8', new int[] { 
                131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666, 262144, KeyEvent.VK_SPACE, 65568
        });

        putMapping('\u00a3', new int[] {
                131072, 
                KeyEvent.VK_DOLLAR, 66051
        });
        putMapping('\u00a4', new int[] { 
                524288,
                KeyEvent.VK_DOLLAR, 66051});

        // * and \u00f9
        putMapping('\u00f9', new int[] { 
                549, 66085
        });

        // '*' and 'µ' share the VK_ASTERISK/65687 pair. '%' pairs 131072 with the raw keycode 549
        // used for ù.
        putMapping('*', new int[] {
                KeyEvent.VK_ASTERISK, 65687
        });

        putMapping('%', new int[] {
                131072,
                549, 66085
        });

        putMapping('\u00b5', new int[] { 
                131072,
                KeyEvent.VK_ASTERISK, 65687
        });

        // ':', ';' and '!' are bare pairs. Their 131072 forms follow as '/', '.' and '§'.
        putMapping(':',
                new int[] {
                        KeyEvent.VK_COLON, 66049
                });
        putMapping(';',
                new int[] {
                        KeyEvent.VK_SEMICOLON, 65595
                });
        putMapping('!',
                new int[] {
                        KeyEvent.VK_EXCLAMATION_MARK, 66053
                });

        putMapping('/',
                new int[] {
                        131072,
                        KeyEvent.VK_COLON, 66049
                });
        putMapping('\u00a7',
                new int[] {
                        131072,
                        KeyEvent.VK_EXCLAMATION_MARK, 66053
                });

        // '.' reuses the semicolon key with 131072, and '?' uses the comma key with 131072.
        putMapping('.',
                new int[] {
                        131072,
                        KeyEvent.VK_SEMICOLON, 65595
                });
        putMapping('?',
                new int[] {
                        131072,
                        KeyEvent.VK_COMMA, 65580
                });

        // À is built as a grave sequence: 524288 with the 7 key, then 1048576, then 131072 and the
        // A pair. Lowercase à has its own single key pair on VK_0 in the first row.
        putMapping('\u00c0', new int[] {
                524288, KeyEvent.VK_7, 65591, 1048576, 131072,
                KeyEvent.VK_A, 65601 });

        // \u00e2\u00c2,\u00e4\u00c4
        putMapping('\u00e2',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_A, 65601});
        // Circumflex capitals put 131072 between the dead circumflex pair and the letter pair, so
        // Â is five ints against four for â.
        putMapping('\u00c2',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666, 131072,
                    KeyEvent.VK_A, 65601 });
        
        // Lowercase diaeresis letters put 131072 before the dead circumflex and 262144 before the
        // letter, so ä is six ints. The capital Ä drops the 262144 and has five ints.
        putMapping('\u00e4',
                new int[] { 
                        131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666, 262144,
                        KeyEvent.VK_A, 65601
                });
        putMapping('\u00c4',
                new int[] {
                        131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                        KeyEvent.VK_A, 65601
                });
        
        // Tilde letters reuse the '~' prefix (524288, the VK_2 pair, 1048576) before the letter
        // pair. The capital adds 131072 right after 1048576.
        putMapping('\u00e3',
                new int[] {
                    524288, KeyEvent.VK_2, 65586,
                    1048576, KeyEvent.VK_A, 65601
                });
        
        putMapping('\u00c3',
                new int[] {
                    524288, KeyEvent.VK_2, 65586,
                    1048576, 131072, KeyEvent.VK_A, 65601
                });
        // \u00e1\u00c0,\u00e9\u00c8,\u00ed\u00cc,\u00f3\u00d2,\u00fa\u00d9 \u00f1\u00d1 \u00f5\u00d5
        putMapping('\u00c8',
                new int[] {
                    524288, KeyEvent.VK_7, 65591,
                    1048576, 131072, KeyEvent.VK_E, 65605
                });
        putMapping('\u00ea',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_E,65605
                });
        putMapping('\u00ca',
                new int[] { 
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666, 131072,
                    KeyEvent.VK_E, 65605
                });
        putMapping('\u00eb',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666, 262144,
                    KeyEvent.VK_E, 65605
                });
        putMapping('\u00cb',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_E, 65605
                });
        
        // ì, Ì, ò, Ò and Ù follow the same grave shape as À, starting with 524288 and the 7-key
        // pair.
        putMapping('\u00ec',
                new int[] {
                    524288, KeyEvent.VK_7, 65591,
                    1048576, KeyEvent.VK_I, 65609
                });
        
        putMapping('\u00cc',
                new int[] {
                    524288, KeyEvent.VK_7, 65591,
                    1048576, 131072, KeyEvent.VK_I, 65609
                });
        
        putMapping('\u00ee',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_I, 65609
                });
        
        putMapping('\u00ce',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    131072, KeyEvent.VK_I, 65609
                });
        
        putMapping('\u00ef',
                new int[] {
                        131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                        262144, KeyEvent.VK_I, 65609
                });
        
        putMapping('\u00cf',
                new int[] {
                        131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                        KeyEvent.VK_I, 65609
                });
        
        putMapping('\u00f1',
                new int[] {
                        524288, KeyEvent.VK_2, 65586,
                        1048576, KeyEvent.VK_N, 65614
                });
        
        putMapping('\u00d1',
                new int[] {
                        524288, KeyEvent.VK_2, 65586,
                        1048576, 131072, KeyEvent.VK_N, 65614
                });
        
        putMapping('\u00f2',
                new int[] {
                    524288, KeyEvent.VK_7,
                    65591, 1048576,
                    KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00d2',
                new int[] {
                    524288, KeyEvent.VK_7,
                    65591, 1048576, 131072,
                    KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00f4',
                new int[] {
                        KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                        KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00d4',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    131072, KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00f6',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    262144, KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00d6',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00f5',
                new int[] {
                    524288, KeyEvent.VK_2, 65586,
                    1048576, KeyEvent.VK_O, 65615
                });

        putMapping('\u00d5',
                new int[] {
                    524288, KeyEvent.VK_2, 65586,
                    1048576, 131072, KeyEvent.VK_O, 65615
                });
        
        putMapping('\u00d9',
                new int[] {
                    524288, KeyEvent.VK_7,
                    65591, 1048576, 131072,
                    KeyEvent.VK_U, 65621
                });
        
        putMapping('\u00fb',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_U, 65621
                });
        
        putMapping('\u00db',
                new int[] {
                    KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    131072, KeyEvent.VK_U, 65621
                });
        
        putMapping('\u00fc',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    262144, KeyEvent.VK_U,
                    65621
                });
        
        putMapping('\u00dc',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    KeyEvent.VK_U, 65621
                });
        
        // ÿ uses the lowercase diaeresis shape with the Y pair.
        putMapping('\u00ff',
                new int[] {
                    131072, KeyEvent.VK_DEAD_CIRCUMFLEX, 65666,
                    262144, KeyEvent.VK_Y, 65625
                });
    }

}
