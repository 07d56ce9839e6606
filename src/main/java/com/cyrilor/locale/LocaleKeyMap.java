package com.cyrilor.locale;

import java.util.Locale;

import javax.swing.KeyStroke;

public class LocaleKeyMap {
    /**
     * Get the index of the first occurrence of the specified int
     * in the short array.
     *
     * @param keys     A set of keys
     * @param key      the key we're looking for
     * @return the index of the key, or the array length if it is not present
     */
    public static synchronized int indexOfShort(final short[] keys, final int key) {
        // Not found gives keys.length rather than -1, so an empty array gives 0. The int key is
        // compared with widened shorts, so a key outside the short range never matches.
        int index = 0;
        while (index < keys.length && keys[index] != key)
            index++;
        return index;
    }

    /**
     * Look up a key's index in the key table of the given locale code.
     * @param keyCode is the key to look for
     * @param locale code of the locale whose key table is searched
     * @return the index in the key table, or the table length if the
     * key is not present.
     */
    public static synchronized int lookupKeyIndex(final int keyCode, final int locale) {
        // The key table must be selected before keyCodes is read. The class lock keeps other
        // synchronized methods here from switching the locale between the two steps.
        KeyTables.selectLocale(locale);
        return indexOfShort(KeyTables.keyCodes, keyCode);
    }

    /**
     * Look up a key's index in the key table of the given locale.
     * Key code 230 is mapped straight to 65406.
     *
     * @param keyCode  the key which was pressed
     * @param locale Locale, used to pick the key table
     * @return 65406 for key code 230, otherwise the index in the key table,
     * or the table length if the key is not present.
     */
    public static synchronized int keyIndexForLocale(final int keyCode,
            final Locale locale) {
        // The 65406 result is not a table index and can exceed the table length, so callers cannot
        // treat every result as an index.
        if (keyCode == 230)
            return 65406;
        else
            return lookupKeyIndex(keyCode, localeToCode(locale));
    }

    /**
     * Same as findKeyIndex, taking a locale instead of a locale code.
     * @param keyCode
     * @param locale we're looking up
     * @return the index of the keyCode for the specified locale, or -1
     */
    public static synchronized int findKeyIndexForLocale(final int keyCode,
            final Locale locale) {
        return findKeyIndex(keyCode, localeToCode(locale));
    }

    /**
     * Given a key code and a locale code, return the index in
     * the key table where that keycode can be found. If the
     * keyCode cannot be found, return value is -1.
     *
     * @param keyCode
     * @param locale code
     * @return The index in the key table or -1
     */
    public static synchronized int findKeyIndex(final int keyCode, final int locale) {
        int index = -1;

        // Perform linear search
        KeyTables.selectLocale(locale);
        for (int i = 0; i < KeyTables.keyCodes.length; i++) {
            // Only the first match counts, so with duplicate codes the lowest index wins.
            if (keyCode == KeyTables.keyCodes[i]) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Given a character, return a key code representation.
     * @param c the character to be converted
     * @return A key code representation of the character
     */
    public static synchronized int charToKeyCode(final char c){
        // The char widens to the int keyCode overload, so only the upper-case letter equals its
        // virtual key. For example 'a' becomes 'A' (65), which matches VK_A.
        char C = Character.toUpperCase(c);

        KeyStroke XZ = KeyStroke.getKeyStroke(C, 0, true);
        return XZ.getKeyCode();
    }

    /**
     * Given a locale, return the numeric code used for it.
     * @param local Specific region currently being used.
     * @return Integer code for the language being used.
     */
    public static int localeToCode(Locale local){
        // Checks run in order and the first equal locale wins. The codes do not follow check
        // order; ITALY is 13 and is checked after 12.
        if(Locale.US.equals(local))
            return 0;

        if(Locale.GERMANY.equals(local))
            return 3;

        if(Locale.FRANCE.equals(local))
            return 4;

        if(Locale.JAPAN.equals(local))
            return 1;

        if(Locale.KOREA.equals(local))
            return 5;

        if(Locale.UK.equals(local))
            return 2;

        if(KeyTables.localeCode6.equals(local))
            return 6;

        if(KeyTables.localeCode7.equals(local))
            return 7;

        if(KeyTables.localeCode8.equals(local))
            return 8;

        if(KeyTables.localeCode9.equals(local))
            return 9;

        if(KeyTables.localeCode10.equals(local))
            return 10;

        if(KeyTables.localeCode11.equals(local))
            return 11;

        if(KeyTables.localeCode12.equals(local))
            return 12;

        if(Locale.ITALY.equals(local))
            return 13;

        if(KeyTables.localeCode14.equals(local))
            return 14;

        if(KeyTables.localeCode15.equals(local))
            return 15;

        if(KeyTables.localeCode1278.equals(local))
            return 1278;

        if(KeyTables.localeCode1279.equals(local))
            return 1279;

        // A null or unlisted locale also gives 0, so converting it back with codeToLocale yields
        // US rather than the input.
        return 0; //Default to US
    }

    /**
     * Given a language code, return the locale associated with it.
     * Throws exception if unsupported.
     * @param local Code for the language.
     * @return the locale associated with the code
     */
    public static Locale codeToLocale(int local){
        // This is the inverse of localeToCode for every code that method returns. Any other value
        // throws, so a new code must be added to both methods.
        switch(local){
        case 0:
            return Locale.US;
        case 1:
            return Locale.JAPAN;
        case 2:
            return Locale.UK;
        case 3:
            return Locale.GERMANY;
        case 4:
            return Locale.FRANCE;
        case 5:
            return Locale.KOREA;
        case 6:
            return KeyTables.localeCode6;
        case 7:
            return KeyTables.localeCode7;
        case 8:
            return KeyTables.localeCode8;
        case 9:
            return KeyTables.localeCode9;
        case 10:
            return KeyTables.localeCode10;
        case 11:
            return KeyTables.localeCode11;
        case 12:
            return KeyTables.localeCode12;
        case 13:
            return Locale.ITALY;
        case 14:
            return KeyTables.localeCode14;
        case 15:
            return KeyTables.localeCode15;
        case 1278:
            return KeyTables.localeCode1278;
        case 1279:
            return KeyTables.localeCode1279;
        default:
            throw new IllegalArgumentException("Unknown language number "+local);
        }
    }
}
