/*
 * Translates raw key codes into state indices, virtual keys, characters and labels by looking each
 * code up in a key-code table. The table sits in a static field shared by every instance and is
 * created only by initialize(), so that call must come first; KeymapFactory makes it before
 * returning an instance. Each lookup method returns a fallback value when the code is not in the
 * table.
 */
package app.config.store;

import java.util.Locale;

import com.cyrilor.locale.KeyCodeTable;
import com.cyrilor.locale.KeyConstants;
import com.cyrilor.locale.LocaleKeyMap;
import com.cyrilor.locale.KeyEntry;

public class DefaultKeyCodes extends LocaleKeyMap implements KeyCodes {

    /**
     * Static, so calling initialize() on any instance replaces the table seen by all of them.
     */
    private static KeyCodeTable table = null;

    DefaultKeyCodes() {
    }

    @Override
    public void initialize() {
        table = new KeyCodeTable();
    }

    @Override
    public int translate(short[] states, short code) {
        // A null states array falls back to the default states; the result is the index of the
        // entry's usage value within that array, or -1 for an unknown code.
        states = (states == null) ? KeyConstants.DEFAULT_STATES : states;
        KeyEntry record = table.lookup(code);
        if (record == null) {
            return -1;
        }
        return LocaleKeyMap.indexOfShort(states, record.getUsage());
    }

    @Override
    public int getVirtualKey(short code, Locale locale) {
        KeyEntry record = table.lookup(code);
        if (record == null) {
            return -1;
        }
        // These codes map to fixed virtual keys regardless of the locale
        if (record.getUsage() == 230) {
            return 65406;
        }
        if (record.getUsage() == 104) {
            return 61440;
        }
        if (record.getUsage() == 105) {
            return 61441;
        }
        if (record.getUsage() == 106) {
            return 61442;
        }
        if (record.getUsage() == 107) {
            return 61443;
        }
        return LocaleKeyMap.keyIndexForLocale(record.getUsage(), locale);
    }

    @Override
    public char getChar(short[] states, short code) {
        KeyEntry record = table.lookup(code);
        // The newline is returned when the code is unknown or its label is not exactly one
        // character; the states argument is never consulted.
        char value = '\n';
        if (record != null) {
            if ((record.getLabel() != null)
                    && (record.getLabel().length() == 1)) {
                value = record.getLabel().charAt(0);
            }
        }
        return value;
    }

    @Override
    public char getCharForLocale(short code, Locale locale) {
        // The locale is ignored and the default states are passed on.
        return getChar(KeyConstants.DEFAULT_STATES, code);
    }

    @Override
    public String getLabel(int code) {
        KeyEntry record = table.lookup(code);
        if (record != null) {
            return record.getLabel();
        }
        return null;
    }

    @Override
    public KeyCodeTable getTable() {
        return table;
    }

}
