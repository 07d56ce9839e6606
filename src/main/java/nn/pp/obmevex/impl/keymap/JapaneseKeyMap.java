/*
 * Defines the Japanese key map. After the parent's registerBaseKeys, it adds one addMapping per
 * Japanese-specific key, each with 1 as the second argument. The four input-mode keys and
 * VK_ALPHANUMERIC share 110 as the third value, and both width keys get 0.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

/**
 * Key map for the Japanese keyboard layout.
 */
public class JapaneseKeyMap extends AbstractKeyMap {

    @Override
    public Locale getLocale() {
        return new Locale("ja", "JP");
    }

    @Override
    public void registerBaseKeys() {
        super.registerBaseKeys();

        addMapping(KeyEvent.VK_AT, 1, 25);
        addMapping(KeyEvent.VK_COLON, 1, 39);
        addMapping(KeyEvent.VK_CIRCUMFLEX, 1, 12);
        addMapping(KeyEvent.VK_OPEN_BRACKET, 1, 26);
        addMapping(KeyEvent.VK_BACK_SLASH, 1, 112);
        addMapping(KeyEvent.VK_CLOSE_BRACKET, 1, 40);
        addMapping(KeyEvent.VK_FULL_WIDTH, 1, 0);
        addMapping(KeyEvent.VK_HALF_WIDTH, 1, 0);
        addMapping(KeyEvent.VK_KATAKANA, 1, 110);
        addMapping(KeyEvent.VK_HIRAGANA, 1, 110);
        addMapping(KeyEvent.VK_ROMAN_CHARACTERS, 1, 110);
        addMapping(KeyEvent.VK_CONVERT, 1, 109);
        addMapping(KeyEvent.VK_NONCONVERT, 1, 108);
        addMapping(KeyEvent.VK_ALPHANUMERIC, 1, 110);
        // 348 is passed as a raw keycode with no VK_ name.
        addMapping(348, 1, 114);

    }

}
