package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

import nn.pp.core.keys.RemoteKeyCodes;

/**
 * Maps characters to Java keycodes. (Better known as: Match specific
 * characters to the correct key and if neccesary add modifiers like Shift and
 * so on.
 * 
 */
public class ItalianCharTable extends SymbolCharTable implements KeyModifierConstants, RemoteKeyCodes {

    /**
     * Adds Italian characters on top of the symbol character table.
     */
    @Override
    public void loadMappings() {
        // The symbol map is loaded first, and the entries below replace its values for '*', '[',
        // ']', '@', '#' and others.
        super.loadMappings();

        // first row
        putMapping('\u00ec',
                new int[] {
                        KeyEvent.VK_EQUALS, 65597
                });
        // '£' is 131072 on VK_3, and 65587 is 65536 + 51.
        putMapping('\u00a3',
                new int[] {
                        131072,
                        KeyEvent.VK_3, 65587
                });
        // This uses the same key as 'ì' above, with 131072 added.
        putMapping('^',
                new int[] {
                        131072,
                        KeyEvent.VK_EQUALS, 65597
                });

        // over next row:
        putMapping('\u00e8',
                new int[] {
                        KeyEvent.VK_OPEN_BRACKET, 65627
                });
        // This uses the same key as 'è', with 131072 added.
        putMapping('\u00e9',
                new int[] {
                        131072,
                        KeyEvent.VK_OPEN_BRACKET, 65627
                });
        // VK_PLUS is 521, which gives 66057 as its pair.
        putMapping('*',
                new int[] {
                        131072,
                        KeyEvent.VK_PLUS, 66057
                });

        // take care of brackets as well:
        putMapping('[',
                new int[] {
                        524288,
                        KeyEvent.VK_OPEN_BRACKET, 65627
                });
        // ']' shares VK_PLUS with '*' and '}'. Only the leading values differ.
        putMapping(']',
                new int[] {
                        524288,
                        KeyEvent.VK_PLUS, 66057
                });
        // The braces carry both 131072 and 524288 in front of the same key as the matching square
        // bracket.
        putMapping('{',
                new int[] {
                        131072, 524288,
                        KeyEvent.VK_OPEN_BRACKET, 65627
                });
        putMapping('}',
                new int[] {
                        131072, 524288,
                        KeyEvent.VK_PLUS, 66057
                });

        // over the top of the home row:
        putMapping('\u00f2',
                new int[] {
                        KeyEvent.VK_SEMICOLON, 65595
                });
        // This is the raw key code 549 with its pair 66085 = 65536 + 549, and it has no leading
        // value.
        putMapping('\u00e0', new int[] {
                549, 66085
        });
        putMapping('\u00f9', new int[] {
                550, 66086
        });

        // now last stretch:

        putMapping('\u00e7', new int[] {
                131072, KeyEvent.VK_SEMICOLON, 65595
        });
        // '°' and '#' both use key 549, with 131072 and 524288 respectively.
        putMapping('\u00b0', new int[] {
                131072, 549, 66085
        });
        putMapping('\u00a7', new int[] {
                131072, 550, 66086
        });

        // 'ò', 'ç' and '@' all share VK_SEMICOLON and differ only in the leading value.
        putMapping('@', new int[] {
                524288, KeyEvent.VK_SEMICOLON, 65595
        });
        putMapping('#', new int[] {
                524288, 549, 66085
        });
    }

}
