package com.cyrilor.locale;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.EnglishUsKeyMap;
import nn.pp.obmevex.impl.keymap.KeyMapBase;

/**
 * The keys of the device's keyboard, by key number: each entry holds the number (kind), the key's
 * name (label), its USB HID usage and its AWT key location (level).
 */
public class KeyCodeTable {
	/**
	 * USB HID usage of each device key number; 0 where the number has no usage.
	 */
	private static final short[] USAGES = {
		0x35, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x2D, 0x2E, 0x2A, 0x2B,
		0x14, 0x1A, 0x08, 0x15, 0x17, 0x1C, 0x18, 0x0C, 0x12, 0x13, 0x2F, 0x30, 0x28, 0x39,
		0x04, 0x16, 0x07, 0x09, 0x0A, 0x0B, 0x0D, 0x0E, 0x0F, 0x33, 0x34, 0x31, 0xE1, 0x64,
		0x1D, 0x1B, 0x06, 0x19, 0x05, 0x11, 0x10, 0x36, 0x37, 0x38, 0xE5, 0xE0, 0xE2, 0x2C, 0xE6, 0xE4,
		0x29, 0x3A, 0x3B, 0x3C, 0x3D, 0x3E, 0x3F, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45,
		0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x52, 0x50, 0x51, 0x4F,
		0x53, 0x5F, 0x60, 0x61, 0x57, 0x54, 0x5C, 0x5D, 0x5E, 0x55, 0x59, 0x5A, 0x5B, 0x58, 0x56, 0x62, 0x63,
		0, 0, 0, 0xE3, 0x65, 0xE7, 0x8B, 0x8A, 0x88, 0, 0x87, 0, 0x89, 0x90, 0x91,
		0x78, 0x79, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 0x7F, 0x80, 0x81, 0, 0, 0, 0, 0,
		0x67, 0, 0x68, 0x69, 0x6A, 0x6B };

	/**
	 * Name of each device key number, as the macro editor lists and sorts them; the numbers no key
	 * has are the editor's delays (DELAYS).
	 */
	private static final String[] NAMES = { "` (Back Quote)", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
		"- (Minus)", "= (Equals)", "Backspace", "Tab", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
		"[ (Open Bracket)", "] (Close Bracket)", "Enter", "Caps Lock", "A", "S", "D", "F", "G", "H", "J", "K", "L",
		"; (Semicolon)", "' (Quote)", "\\ (Back Slash)", "Left Shift", "< > (102nd Key)", "Z", "X", "C", "V", "B",
		"N", "M", ", (Comma)", ". (Period)", "/ (Slash)", "Right Shift", "Left Ctrl", "Left Alt", "Space",
		"Right Alt", "Right Ctrl", "Escape", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11",
		"F12", "Print Screen", "Scroll Lock", "Pause", "Insert", "Home", "Page Up", "Delete", "End", "Page Down",
		"Up", "Left", "Down", "Right", "Num Lock", "Key Pad 7", "Key Pad 8", "Key Pad 9", "Key Pad +",
		"Key Pad /", "Key Pad 4", "Key Pad 5", "Key Pad 6", "Key Pad *", "Key Pad 1", "Key Pad 2", "Key Pad 3",
		"Key Pad Enter", "Key Pad -", "Key Pad 0", "Key Pad .", "0.1 Second Delay", "0.5 Second Delay",
		"1 Second Delay", "Left Windows", "Menu", "Right Windows", "Japan Muhenkan", "Japan Henkan",
		"Japan Katakana/Hiragana", "2 Second Delay", "Japan Ro", "5 Second Delay", "Japan Yen", "Korea Hangul",
		"Korea Hanja", "Sun Stop", "Sun Again", "Sun Undo", "Sun Cut", "Sun Copy", "Sun Paste", "Sun Find",
		"Sun Mute", "Sun Volume Up", "Sun Volume Down", "Sun Props", "Sun Front", "Sun Help", "Sun Compose",
		"Sun Open", "Key Pad =", "10 Second Delay", "F13", "F14", "F15", "F16" };

	/**
	 * The delay entries: key number and milliseconds.
	 */
	private static final int[][] DELAYS = { { 102, 100 }, { 103, 500 }, { 104, 1000 }, { 111, 2000 },
		{ 113, 5000 }, { 133, 10000 } };

	/**
	 * The order matters: entries() keeps the first location where a key number turns up, and
	 * keyCodesFor stops at the first location that gives a valid number, so STANDARD wins over the
	 * sides and the keypad.
	 */
	private static final int[] LOCATIONS = { KeyEvent.KEY_LOCATION_STANDARD, KeyEvent.KEY_LOCATION_LEFT,
			KeyEvent.KEY_LOCATION_RIGHT, KeyEvent.KEY_LOCATION_NUMPAD, KeyEvent.KEY_LOCATION_UNKNOWN };

	/**
	 * Cache of keyCodesFor tables by locale, filled once per locale under the class lock; each
	 * table holds 65,536 shorts (128 KiB).
	 */
	private static final Map<Locale, short[]> keyCodes = new HashMap<Locale, short[]>();

	/**
	 * USB HID usage of each AWT key code in the language select chose, indexed by the key code
	 * (a right-side key at (code | 0x100) & 0x1FF).
	 */
	public static short[] scanCodes;

	/**
	 * Built on the first call to entries() and then kept; lookup, getKey and KeyLayout all share
	 * it.
	 */
	private static KeyEntry[] entries;

	/**
	 * The entries, one a key number; the location of each is the first at which the US keyboard
	 * map gives the number, or the standard one.
	 */
	private static synchronized KeyEntry[] entries() {
		if (entries == null) {
			// A 0 here means the number has not been found yet; AWT's KEY_LOCATION_UNKNOWN is also
			// 0, so a number found only there falls back to STANDARD.
			int[] levels = new int[NAMES.length];
			KeyMapBase keyMap = new EnglishUsKeyMap();
			for (int location : LOCATIONS) {
				// 65,536 key codes at each of the 5 locations gives 327,680 translateCode calls,
				// made once per program run.
				for (int keyCode = 0; keyCode <= 0xFFFF; keyCode++) {
					int number = keyMap.translateCode(keyCode, KeyEvent.CHAR_UNDEFINED, location);
					// Numbers outside 0..NAMES.length-1 are ignored. Only a slot still at 0 is
					// written, so a later location never overwrites an earlier one.
					if (number >= 0 && number < levels.length && levels[number] == 0) {
						levels[number] = location;
					}
				}
			}
			entries = new KeyEntry[NAMES.length];
			for (int number = 0; number < entries.length; number++) {
				// USAGES and NAMES both hold 138 entries (numbers 0..137) and are indexed alike; a
				// delay number such as 102 has usage 0.
				entries[number] = new KeyEntry(number, NAMES[number], USAGES[number],
						levels[number] != 0 ? levels[number] : KeyEvent.KEY_LOCATION_STANDARD);
			}
		}
		return entries;
	}

	/**
	 * The entry of a key number, or null.
	 */
	public KeyEntry lookup(int number) {
		// Out of range gives null here, while getKey throws ArrayIndexOutOfBoundsException
		// instead.
		return number >= 0 && number < NAMES.length ? entries()[number] : null;
	}

	public int getKeyCount() {
		return NAMES.length;
	}

	public KeyEntry getKey(int number) {
		return entries()[number];
	}

	/**
	 * Milliseconds of a delay entry; 0 for a key.
	 */
	public static int getDelay(int number) {
		// A linear search over the six entries; any number not listed, including every real key,
		// gives 0.
		for (int[] delay : DELAYS) {
			if (delay[0] == number) {
				return delay[1];
			}
		}
		return 0;
	}

	/**
	 * Puts the key table of a device language (a number of LocaleKeyMap) in scanCodes.
	 */
	public static void select(int code) {
		// This must run first: scanCodes takes the very array that selectLocale just stored, so
		// both fields and the cache share one array.
		KeyTables.selectLocale(code);
		scanCodes = KeyTables.keyCodes;
	}

	/**
	 * USB HID usage of each AWT virtual key of the locale's keyboard, indexed by the key code, at
	 * the first location the key has; 0 where the key has no usage.
	 */
	static synchronized short[] keyCodesFor(Locale locale) {
		// A cache hit returns the same array on every call, so a write by any caller shows up for
		// all of them.
		short[] codes = keyCodes.get(locale);
		if (codes == null) {
			KeyMapBase keyMap = KeyMapEvents.createKeyMap(locale);
			codes = new short[0x10000];
			for (int keyCode = 0; keyCode < codes.length; keyCode++) {
				for (int location : LOCATIONS) {
					int number = keyMap.translateCode(keyCode, KeyEvent.CHAR_UNDEFINED, location);
					// A valid number ends the search even when its usage is 0, as it is for the
					// delays; later locations are then not tried.
					if (number >= 0 && number < USAGES.length) {
						codes[keyCode] = USAGES[number];
						break;
					}
				}
			}
			keyCodes.put(locale, codes);
		}
		return codes;
	}
}
