package nn.pp.obmevex.impl.keyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import nn.pp.obmevex.impl.keymap.KeyMapper;

/**
 * The console's key handler between the local key maps and the target layouts, and the layouts'
 * sequences (number, | 0x10000 on a release) for characters that need Shift or AltGr.
 */
class KeyMapEventsTest {

    /**
     * Serves only as the source of the synthetic key events.
     */
    private final JLabel source = new JLabel();

    /**
     * Layouts are matched by exact locale. A missing one fails the test.
     */
    private static KeyMapper layout(Locale locale) {
        for (KeyMapper layout : KeyMapEvents.createLayouts()) {
            if (layout.getLocale().equals(locale)) {
                return layout;
            }
        }
        throw new AssertionError("no layout " + locale);
    }

    /**
     * A KEY_TYPED event carries only the character, with VK_UNDEFINED as its key code.
     */
    private List<Integer> typed(KeyMapper layout, char c) {
        return layout.getSequenceFor(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    @Test
    void aLayoutHoldsShiftOrAltGrAroundTheKeyOfTheCharacter() {
        KeyMapper german = layout(Locale.GERMANY);
        // '?' is Shift and the key right of 0, '@' AltGr and Q
        assertEquals(Arrays.asList(41, 11, 0x10000 | 11, 0x10000 | 41), typed(german, '?'));
        assertEquals(Arrays.asList(57, 15, 0x10000 | 15, 0x10000 | 57), typed(german, '@'));
        // on the Hungarian layout Đ is AltGr and D, Ł AltGr and L
        KeyMapper hungarian = layout(new Locale("hu", "HU"));
        assertEquals(Arrays.asList(57, 31, 0x10000 | 31, 0x10000 | 57), typed(hungarian, '\u0110'));
        assertEquals(Arrays.asList(57, 37, 0x10000 | 37, 0x10000 | 57), typed(hungarian, '\u0141'));
    }

    @Test
    void anUpperCaseAccentedVowelIsTypedWithShift() {
        // on the British layout Á is Shift, AltGr and A
        assertEquals(Arrays.asList(41, 57, 29, 0x10000 | 29, 0x10000 | 41, 0x10000 | 57), typed(layout(Locale.UK), '\u00c1'));
        // on the Swiss German layout Í is AltGr and the acute key, then Shift and I
        assertEquals(Arrays.asList(57, 11, 0x10000 | 11, 0x10000 | 57, 41, 22, 0x10000 | 22, 0x10000 | 41),
                typed(layout(new Locale("de", "CH")), '\u00cd'));
    }

    @Test
    void aStandaloneDiaeresisIsItsDeadKeyAndSpace() {
        // The dead key is released before the space is pressed, so no key is held down while the
        // space goes out.
        for (Locale locale : new Locale[] { new Locale("sv", "SE"), new Locale("de", "CH") }) {
            assertEquals(Arrays.asList(26, 0x10000 | 26, 56, 0x10000 | 56), typed(layout(locale), '\u00a8'), locale.toString());
        }
    }

    /**
     * While a layout is set, typed characters go out as that layout's sequence. Without one, only
     * key presses go out through the key map, and typed characters send nothing.
     */
    @Test
    void theMapOrTheLayoutSetDecidesTheKeysSent() {
        List<String> sent = new ArrayList<String>();
        KeyMapEvents events = new KeyMapEvents(KeyMapEvents.createKeyMap(Locale.GERMANY), null);
        events.setListener((key, pressed) -> sent.add(key + (pressed ? " down" : " up")));
        events.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
        events.setLayout(layout(Locale.FRANCE));
        events.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\u00e9'));
        // a letter key of the layout is sent only as the character it types
        events.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_Z, 'z', KeyEvent.KEY_LOCATION_STANDARD));
        events.setLayout(null);
        // With no layout this typed é sends nothing.
        events.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\u00e9'));
        events.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_Y, 'y', KeyEvent.KEY_LOCATION_STANDARD));
        assertEquals(Arrays.asList("20 down", "2 down", "2 up", "43 down"), sent);
    }

    @Test
    void aKeyKnownOnlyByItsCharacterIsSentOnceAsTheLayoutsSequence() {
        List<String> sent = new ArrayList<String>();
        KeyMapEvents events = new KeyMapEvents(KeyMapEvents.createKeyMap(Locale.GERMANY), null);
        events.setListener((key, pressed) -> sent.add(key + (pressed ? " down" : " up")));
        events.setLayout(layout(new Locale("fr", "BE")));
        // X11 reports such a key as VK_UNDEFINED at an unknown location
        events.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, '\u00e9', KeyEvent.KEY_LOCATION_UNKNOWN));
        events.keyTyped(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\u00e9'));
        events.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, '\u00e9', KeyEvent.KEY_LOCATION_UNKNOWN));
        assertEquals(Arrays.asList("57 down", "39 down", "39 up", "57 up", "17 down", "17 up"), sent);
    }

    @Test
    void theJapaneseAlphanumericKeyIsPressedAndReleasedOnOneKey() {
        List<Integer> keys = new ArrayList<Integer>();
        KeyMapEvents events = new KeyMapEvents(KeyMapEvents.createKeyMap(Locale.JAPAN), null);
        events.setListener((key, pressed) -> keys.add(key));
        events.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ALPHANUMERIC, KeyEvent.CHAR_UNDEFINED));
        events.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ALPHANUMERIC, KeyEvent.CHAR_UNDEFINED));
        // Press and release send the same key, 28.
        assertEquals(Arrays.asList(28, 28), keys);
    }
}
