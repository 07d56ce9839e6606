package com.cyrilor.locale;

import java.util.Locale;

/**
 * The key table of the selected device language, by the language numbers of LocaleKeyMap.
 */
class KeyTables {
	/**
	 * Which locales the numbers 6 to 12, 14, 15, 1278 and 1279 stand for is not known here; until
	 * it is, each is the root locale, so no local locale maps to them.
	 */
	static final Locale localeCode6 = Locale.ROOT;
	/**
	 * Since these are all Locale.ROOT, every one of them shares a single cached table.
	 */
	static final Locale localeCode7 = Locale.ROOT;
	static final Locale localeCode8 = Locale.ROOT;
	static final Locale localeCode9 = Locale.ROOT;
	static final Locale localeCode10 = Locale.ROOT;
	static final Locale localeCode11 = Locale.ROOT;
	static final Locale localeCode12 = Locale.ROOT;
	static final Locale localeCode14 = Locale.ROOT;
	static final Locale localeCode15 = Locale.ROOT;
	static final Locale localeCode1278 = Locale.ROOT;
	static final Locale localeCode1279 = Locale.ROOT;

	/**
	 * USB HID usage of each AWT virtual key in the selected language, indexed by the key code.
	 */
	static short[] keyCodes = KeyConstants.DEFAULT_STATES;

	/**
	 * Writes the field without a lock; only the table lookup runs under KeyCodeTable's lock.
	 */
	static void selectLocale(int code) {
		keyCodes = KeyCodeTable.keyCodesFor(LocaleKeyMap.codeToLocale(code));
	}
}
