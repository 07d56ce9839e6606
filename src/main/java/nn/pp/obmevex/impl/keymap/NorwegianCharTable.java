/*
 * Builds the Norwegian character table by running the Danish table's loadMappings and then adding
 * entries after it. '|', ø and æ use bare or 131072 pairs on the raw keycodes 544, 548 and 549.
 * Acute letters are formed from 524288, the dead acute pair, 1048576 and the letter.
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
public class NorwegianCharTable extends DanishCharTable implements KeyModifierConstants, RemoteKeyCodes {

    /**
     * Adds Norwegian keys on top of the Danish table.
     */
    @Override
    public void loadMappings() {
        super.loadMappings();
        
        putMapping('|', new int[] {
                544, 66080
        });
        putMapping('\\', new int[] {
                KeyEvent.VK_BACK_SLASH, 65628
        });
        // The bare acute ´ takes 524288 with the backslash key, then 1048576 and space. It starts
        // from VK_BACK_SLASH, not the VK_DEAD_ACUTE pair that begins the acute letters below.
        putMapping('\u00b4', new int[] {
                524288, KeyEvent.VK_BACK_SLASH, 65628,
                1048576, KeyEvent.VK_SPACE, 65568
        });

        // second row:
        putMapping('\u00f8',
                new int[] {548, 66084});
        putMapping('\u00e6',
                new int[] {549, 66085});
        // The capitals Ø and Æ are the same raw key pairs with 131072 in front.
        putMapping('\u00d8',
                new int[] {131072, 548, 66084});
        putMapping('\u00c6',
                new int[] {131072, 549, 66085});

        // now the standard keys
        putMapping('\u00e1',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576,
                        KeyEvent.VK_A, 65601
                });
        // Each acute capital is its lowercase array with 131072 inserted after 1048576, so á is
        // six ints and Á is seven.
        putMapping('\u00c1',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576, 131072,
                        KeyEvent.VK_A, 65601
                });
        putMapping('\u00e9',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576,
                        KeyEvent.VK_E, 65605
                });
        putMapping('\u00c9',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576, 131072,
                        KeyEvent.VK_E, 65605
                });
        putMapping('\u00ed',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576,
                        KeyEvent.VK_I, 65609
                });
        putMapping('\u00cd',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576, 131072,
                        KeyEvent.VK_I, 65609
                });
        putMapping('\u00f3',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576,
                        KeyEvent.VK_O, 65615
                });
        putMapping('\u00d3',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576, 131072,
                        KeyEvent.VK_O, 65615
                });
        putMapping('\u00fa',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576,
                        KeyEvent.VK_U, 65621
                });
        putMapping('\u00da',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576, 131072,
                        KeyEvent.VK_U, 65621
                });
        // ý and Ý close the acute run on the Y key pair.
        putMapping('\u00fd',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576,
                        KeyEvent.VK_Y, 65625
                });
        putMapping('\u00dd',
                new int[] {
                        524288, KeyEvent.VK_DEAD_ACUTE, 65665, 1048576, 131072,
                        KeyEvent.VK_Y, 65625
                });
    }

}
