/*
 * Fills the character table with US-layout key sequences after the parent's loadMappings has run.
 * Each character gets an int array made of optional leading values followed by key pairs. Each key
 * pair is a Java keycode and a second code, and that second code is repeated wherever the same key
 * appears. Tab, newline, space and letters get a bare pair. Digits, punctuation and their shifted
 * symbols get a two-value prefix. Character literals serve directly as keycodes for digits and
 * letters, because KeyEvent.VK_0 to VK_9 and VK_A to VK_Z equal the character codes of '0'..'9'
 * and 'A'..'Z'.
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
public class AsciiCharTable extends CharMapTable implements KeyModifierConstants, RemoteKeyCodes {

    /**
     * Runs the parent's loading first, so every putMapping call below comes after whatever the
     * parent registers.
     */
    @Override
    public void loadMappings() {
        super.loadMappings();

        // special:
        putMapping('\t', new int[]{ KeyEvent.VK_TAB, 65545 });
        // The newline character maps to the VK_ENTER pair, so a '\n' in typed text becomes the
        // Enter key.
        putMapping('\n', new int[]{ KeyEvent.VK_ENTER, 65546 });
        // This VK_SPACE/65568 pair is the one the French, Spanish, Hungarian and Norwegian tables
        // append after a dead key to produce a bare accent mark.
        putMapping(' ', new int[]{ KeyEvent.VK_SPACE, 65568 });

        // digits and their shifted symbols:
        putMapping('1', new int[]{ 262144, 1048576,
                '1', 65585 });
        putMapping('2', new int[]{ 262144, 1048576,
                '2', 65586 });
        putMapping('3', new int[]{ 262144, 1048576,
                '3', 65587 });
        putMapping('4', new int[]{ 262144, 1048576,
                '4', 65588 });
        putMapping('5', new int[]{ 262144, 1048576,
                '5', 65589 });
        putMapping('6', new int[]{ 262144, 1048576,
                '6', 65590 });
        putMapping('7', new int[]{ 262144, 1048576,
                '7', 65591 });
        putMapping('8', new int[]{ 262144, 1048576,
                '8', 65592 });
        putMapping('9', new int[]{ 262144, 1048576,
                '9', 65593 });
        putMapping('0', new int[]{ 262144, 1048576,
                '0', 65584 });

        // Each shifted symbol repeats its digit's array from the block above with the leading
        // 262144 replaced by 131072. For example, '!' is {131072, 1048576, '1', 65585} and '1' is
        // {262144, 1048576, '1', 65585}. The key pair given to a symbol must therefore match the
        // digit on the same physical key.
        putMapping('!', new int[]{ 131072, 1048576,
                '1', 65585 });
        putMapping('@', new int[]{ 131072, 1048576,
                '2', 65586 });
        putMapping('#', new int[]{ 131072, 1048576,
                '3', 65587 });
        putMapping('$', new int[]{ 131072, 1048576,
                '4', 65588 });
        putMapping('%', new int[]{ 131072, 1048576,
                '5', 65589 });
        putMapping('^', new int[]{ 131072, 1048576,
                '6', 65590 });
        putMapping('&', new int[]{ 131072, 1048576,
                '7', 65591 });
        putMapping('*', new int[]{ 131072, 1048576,
                '8', 65592 });
        putMapping('(', new int[]{ 131072, 1048576,
                '9', 65593 });
        putMapping(')', new int[]{ 131072, 1048576,
                '0', 65584 });

        // Lower and upper case letters map to identical two-int arrays with no leading value, so
        // this table gives the same sequence for 'q' and 'Q'. The uppercase char literal doubles
        // as the VK_ keycode.
        putMapping('q', new int[]{ 'Q', 65617 });
        putMapping('Q', new int[]{ 'Q', 65617 });

        putMapping('w', new int[]{ 'W', 65623 });
        putMapping('W', new int[]{ 'W', 65623 });

        putMapping('e', new int[]{ 'E', 65605 });
        putMapping('E', new int[]{ 'E', 65605 });

        putMapping('r', new int[]{ 'R', 65618 });
        putMapping('R', new int[]{ 'R', 65618 });

        putMapping('t', new int[]{ 'T', 65620 });
        putMapping('T', new int[]{ 'T', 65620 });

        putMapping('y', new int[]{ 'Y', 65625 });
        putMapping('Y', new int[]{ 'Y', 65625 });

        putMapping('u', new int[]{ 'U', 65621 });
        putMapping('U', new int[]{ 'U', 65621 });

        putMapping('i', new int[]{ 'I', 65609 });
        putMapping('I', new int[]{ 'I', 65609 });

        putMapping('o', new int[]{ 'O', 65615 });
        putMapping('O', new int[]{ 'O', 65615 });

        putMapping('p', new int[]{ 'P', 65616 });
        putMapping('P', new int[]{ 'P', 65616 });

        putMapping('a', new int[]{ 'A', 65601 });
        putMapping('A', new int[]{ 'A', 65601 });

        putMapping('s', new int[]{ 'S', 65619 });
        putMapping('S', new int[]{ 'S', 65619 });

        putMapping('d', new int[]{ 'D', 65604 });
        putMapping('D', new int[]{ 'D', 65604 });

        putMapping('f', new int[]{ 'F', 65606 });
        putMapping('F', new int[]{ 'F', 65606 });

        putMapping('g', new int[]{ 'G', 65607 });
        putMapping('G', new int[]{ 'G', 65607 });

        putMapping('h', new int[]{ 'H', 65608 });
        putMapping('H', new int[]{ 'H', 65608 });

        putMapping('j', new int[]{ 'J', 65610 });
        putMapping('J', new int[]{ 'J', 65610 });

        putMapping('k', new int[]{ 'K', 65611 });
        putMapping('K', new int[]{ 'K', 65611 });

        putMapping('l', new int[]{ 'L', 65612 });
        putMapping('L', new int[]{ 'L', 65612 });

        putMapping('z', new int[]{ 'Z', 65626 });
        putMapping('Z', new int[]{ 'Z', 65626 });

        putMapping('x', new int[]{ 'X', 65624 });
        putMapping('X', new int[]{ 'X', 65624 });

        putMapping('c', new int[]{ 'C', 65603 });
        putMapping('C', new int[]{ 'C', 65603 });

        putMapping('v', new int[]{ 'V', 65622 });
        putMapping('V', new int[]{ 'V', 65622 });

        putMapping('b', new int[]{ 'B', 65602 });
        putMapping('B', new int[]{ 'B', 65602 });

        putMapping('n', new int[]{ 'N', 65614 });
        putMapping('N', new int[]{ 'N', 65614 });

        putMapping('m', new int[]{ 'M', 65613 });
        putMapping('M', new int[]{ 'M', 65613 });

        // punctuation and others:

        putMapping('`', new int[]{ 262144, 1048576,
                KeyEvent.VK_BACK_QUOTE, 65728 });
        // Punctuation names its keys with VK_ constants, because a char literal does not match the
        // keycode here: VK_BACK_QUOTE is 192 while '`' is 96. These entries use the same 262144,
        // 1048576 prefix as the digits.
        putMapping('-', new int[]{ 262144, 1048576,
                KeyEvent.VK_MINUS, 65581 });
        putMapping('=', new int[]{ 262144, 1048576,
                KeyEvent.VK_EQUALS, 65597 });
        putMapping('\\', new int[]{ 262144, 1048576,
                KeyEvent.VK_BACK_SLASH, 65628 });
        putMapping('[', new int[]{ 262144, 1048576,
                KeyEvent.VK_OPEN_BRACKET, 65627 });
        putMapping(']', new int[]{ 262144, 1048576,
                KeyEvent.VK_CLOSE_BRACKET, 65629 });
        putMapping(';', new int[]{ 262144, 1048576,
                KeyEvent.VK_SEMICOLON, 65595 });
        putMapping('\'', new int[]{ 262144, 1048576,
                KeyEvent.VK_QUOTE, 65758 });
        putMapping(',', new int[]{ 262144, 1048576,
                KeyEvent.VK_COMMA, 65580 });
        putMapping('.', new int[]{ 262144, 1048576,
                KeyEvent.VK_PERIOD, 65582 });
        putMapping('/', new int[]{ 262144, 1048576,
                KeyEvent.VK_SLASH, 65583 });

        // The shifted punctuation mirrors the block above pair for pair, with only the first value
        // changed to 131072. '~' shares the backquote pair with '`', '_' shares the minus pair
        // with '-', and so on down to '?' on the slash pair.
        putMapping('~', new int[]{ 131072, 1048576,
                KeyEvent.VK_BACK_QUOTE, 65728 });
        putMapping('_', new int[]{ 131072, 1048576,
                KeyEvent.VK_MINUS, 65581 });
        putMapping('+', new int[]{ 131072, 1048576,
                KeyEvent.VK_EQUALS, 65597 });
        putMapping('|', new int[]{ 131072, 1048576,
                KeyEvent.VK_BACK_SLASH, 65628 });
        putMapping('{', new int[]{ 131072, 1048576,
                KeyEvent.VK_OPEN_BRACKET, 65627 });
        putMapping('}', new int[]{ 131072, 1048576,
                KeyEvent.VK_CLOSE_BRACKET, 65629 });
        putMapping(':', new int[]{ 131072, 1048576,
                KeyEvent.VK_SEMICOLON, 65595 });
        putMapping('"', new int[]{ 131072, 1048576,
                KeyEvent.VK_QUOTE, 65758 });
        putMapping('<', new int[]{ 131072, 1048576,
                KeyEvent.VK_COMMA, 65580 });
        putMapping('>', new int[]{ 131072, 1048576,
                KeyEvent.VK_PERIOD, 65582 });
        putMapping('?', new int[]{ 131072, 1048576,
                KeyEvent.VK_SLASH, 65583 });

    }

}
