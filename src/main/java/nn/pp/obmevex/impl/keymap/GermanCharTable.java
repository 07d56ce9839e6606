/*
 * Adds German layout characters on top of BaseAccentMap's entries, after calling its loadMappings.
 * ß sits on the raw keycode 546. Umlauts sit on the bracket, semicolon and quote keys. Several
 * symbols take 131072 or 524288 with the plus, number-sign, Q and less keys.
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
public class GermanCharTable extends BaseAccentMap implements KeyModifierConstants, RemoteKeyCodes {

    @Override
    public void loadMappings() {
        super.loadMappings();
        
        // special keys:
        putMapping('\u00df', new int[]{ 546, 66082 });

        // second row
        putMapping('\u00b0', new int[]{ 131072,
                KeyEvent.VK_DEAD_CIRCUMFLEX, 65666 });
        putMapping('\u00a7', new int[]{ 131072,
                KeyEvent.VK_3, 65587 });
        // '?' and '\\' reuse ß's raw key pair 546/66082 and differ only by their 131072 or 524288
        // value.
        putMapping('?', new int[]{ 131072,
                546, 66082 });
        putMapping('\\', new int[]{ 524288,
                546, 66082 });

        // third  row:
        putMapping('*', new int[]{ 131072,
                KeyEvent.VK_PLUS, 66057 });
        putMapping('#', new int[]{ KeyEvent.VK_NUMBER_SIGN, 66056 });
        putMapping('\'', new int[]{ 131072, 
                KeyEvent.VK_NUMBER_SIGN, 66056 });
        putMapping('@', new int[]{ 524288,
                KeyEvent.VK_Q, 65617});
        putMapping('~', new int[]{ 524288,
                KeyEvent.VK_PLUS, 66057 });
        putMapping('|', new int[]{ 524288,
                KeyEvent.VK_LESS, 65689});

        // forth row stays the same:
        putMapping('\u00e4', new int[]{ KeyEvent.VK_QUOTE, 65758});
        putMapping('\u00c4', new int[]{ 
                131072, KeyEvent.VK_QUOTE, 65758 });
        
        // Each umlaut capital is its lowercase pair with 131072 in front, for example Ö is
        // {131072, VK_SEMICOLON, 65595}.
        putMapping('\u00f6', new int[]{ KeyEvent.VK_SEMICOLON, 65595});
        putMapping('\u00d6', new int[]{
                131072, KeyEvent.VK_SEMICOLON, 65595 });
        
        putMapping('\u00fc', new int[]{ KeyEvent.VK_OPEN_BRACKET,
                65627});
        putMapping('\u00dc', new int[]{
                131072, KeyEvent.VK_OPEN_BRACKET, 65627 });

    }

}
