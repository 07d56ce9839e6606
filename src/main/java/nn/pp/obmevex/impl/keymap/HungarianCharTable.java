/*
 * Extends CentralEuropeanCharTable with Hungarian characters, calling its loadMappings first.
 * Shifted digit symbols carry 131072, and the 524288 symbols sit on letter and punctuation keys.
 * Accented letters are two-pair sequences: 524288 with a dead key, then 1048576 and the letter,
 * with 131072 placed before the letter for capitals. The dead key is raw 545 for the double acute,
 * raw 546 for the diaeresis, or VK_EQUALS for the cedilla.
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
public class HungarianCharTable extends CentralEuropeanCharTable implements KeyModifierConstants, RemoteKeyCodes {

    @Override
    public void loadMappings() {
        super.loadMappings();
        
        putMapping('\u00a7', new int[]{ 131072,
                KeyEvent.VK_0, 65584 });
        putMapping('\'', new int[]{ 131072,
                KeyEvent.VK_1, 65585 });
        
        // third from the top:
        putMapping('+', new int[]{ 131072,
                KeyEvent.VK_3, 65587});
        putMapping('!', new int[]{ 131072,
                KeyEvent.VK_4, 65588 });
        putMapping('/', new int[]{ 131072,
                KeyEvent.VK_6, 65590});
        putMapping('=', new int[]{ 131072,
                KeyEvent.VK_7, 65591});
        // The bare marks ˝, ¨ and ¸ end with 1048576 and the space pair instead of a letter, six
        // ints each.
        putMapping('\u02dd', new int[]{ 524288, 545, 66081,
                1048576, KeyEvent.VK_SPACE, 65568});
        putMapping('\u00a8', new int[]{ 524288, 546, 66082,
                1048576, KeyEvent.VK_SPACE, 65568});
        putMapping('\u00b8', new int[]{ 524288, KeyEvent.VK_EQUALS, 65597,
                1048576, KeyEvent.VK_SPACE, 65568});

        
        // a line below:
        putMapping('\u20ac',  new int[]{524288,
                KeyEvent.VK_U, 65621});
        // đ and Đ sit on the S and D keys with 524288.
        putMapping('\u0111', new int[]{524288,
                KeyEvent.VK_S, 65619});
        putMapping('\u0110', new int[]{524288,
                KeyEvent.VK_D, 65604});
        putMapping('$', new int[]{524288,
                KeyEvent.VK_SEMICOLON, 65595});
        putMapping('<', new int[]{524288,
                KeyEvent.VK_LESS, 65689});
        putMapping('>', new int[]{524288,
                KeyEvent.VK_Y, 65625});
        putMapping('#', new int[]{524288,
                KeyEvent.VK_X, 65624});
        putMapping('&', new int[]{524288,
                KeyEvent.VK_C, 65603});
        putMapping(';', new int[]{524288,
                KeyEvent.VK_COMMA, 65580});
        putMapping('*', new int[]{524288,
                KeyEvent.VK_MINUS, 65581});

        
        
        // with little appendices:
        putMapping('\u0151', new int[]{524288, 545, 66081, 1048576,
                KeyEvent.VK_O, 65615});
        // ő is {524288, 545, 66081, 1048576, VK_O, 65615}, six ints. Ő inserts 131072 before the
        // letter pair, making seven ints, and every capital in this block follows that rule.
        putMapping('\u0150', new int[]{524288, 545, 66081, 1048576, 131072,
                KeyEvent.VK_O, 65615});
        putMapping('\u0171', new int[]{524288, 545, 66081, 1048576,
                KeyEvent.VK_U, 65621});
        putMapping('\u0170', new int[]{524288, 545, 66081, 1048576, 131072,
                KeyEvent.VK_U, 65621 });
        // The umlauts use the 546 dead key, the same key that the bare ¨ above combines with
        // space.
        putMapping('\u00e4', new int[]{
        	524288, 546, 66082, 1048576,
        	KeyEvent.VK_A, 65601});
        putMapping('\u00c4', new int[]{
        	524288, 546, 66082, 1048576, 131072,
        	KeyEvent.VK_A, 65601});
        putMapping('\u00eb', new int[]{
        	524288, 546, 66082, 1048576,
        	KeyEvent.VK_E, 65605});
        putMapping('\u00cb', new int[]{
        	524288, 546, 66082, 1048576, 131072,
        	KeyEvent.VK_E, 65605});
        putMapping('\u00f6', new int[]{
        	524288, 546, 66082, 1048576,
        	KeyEvent.VK_O, 65615});
        putMapping('\u00d6', new int[]{
        	524288, 546, 66082, 1048576, 131072,
        	KeyEvent.VK_O, 65615});
        putMapping('\u00fc', new int[]{
        	524288, 546, 66082, 1048576, 
        	KeyEvent.VK_U, 65621 });
        putMapping('\u00dc', new int[]{
        	524288, 546, 66082, 1048576, 131072, 
        	KeyEvent.VK_U, 65621 });
        // The cedilla letters ç, ş and ţ use 524288 with VK_EQUALS as the dead key, as the bare ¸
        // does.
        putMapping('\u00e7', new int[]{
	            524288, KeyEvent.VK_EQUALS, 65597, 1048576,
	            KeyEvent.VK_C, 65603});
        putMapping('\u00c7', new int[]{
                524288, KeyEvent.VK_EQUALS, 65597, 1048576, 131072,
	            KeyEvent.VK_C, 65603});
        putMapping('\u015f', new int[]{
	            524288, KeyEvent.VK_EQUALS, 65597, 1048576,
	            KeyEvent.VK_S, 65619});
        putMapping('\u015e', new int[]{
                524288, KeyEvent.VK_EQUALS, 65597, 1048576, 131072,
                KeyEvent.VK_S, 65619});
        putMapping('\u0163', new int[]{
                524288, KeyEvent.VK_EQUALS, 65597, 1048576,
                KeyEvent.VK_T, 65620});
        putMapping('\u0162', new int[]{
                524288, KeyEvent.VK_EQUALS, 65597, 1048576, 131072,
                KeyEvent.VK_T, 65620});
        
    }

   
}
