package com.cyrilor.locale;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.EnglishUsKeyMap;
import nn.pp.obmevex.impl.keymap.KeyMapBase;

/**
 * The keys of the device's keyboard, by key number: each record holds the number (kind), the key's
 * name on a US keyboard (label), its USB HID usage (size) and its AWT key location (level).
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

	private static final int[] LOCATIONS = { KeyEvent.KEY_LOCATION_STANDARD, KeyEvent.KEY_LOCATION_LEFT,
			KeyEvent.KEY_LOCATION_RIGHT, KeyEvent.KEY_LOCATION_NUMPAD, KeyEvent.KEY_LOCATION_UNKNOWN };

	private static final Map<Locale, short[]> keyCodes = new HashMap<Locale, short[]>();

	private final Map<Integer, TextRecord> records = new HashMap<Integer, TextRecord>();

	/**
	 * The records are read from the US keyboard map: the first key code and location that gives a
	 * number names its key.
	 */
	public KeyCodeTable() {
		KeyMapBase keyMap = new EnglishUsKeyMap();
		for (int location : LOCATIONS) {
			for (int keyCode = 0; keyCode <= 0xFFFF; keyCode++) {
				int number = keyMap.translateCode(keyCode, KeyEvent.CHAR_UNDEFINED, location);
				if (number >= 0 && number < USAGES.length && USAGES[number] != 0 && !records.containsKey(number)) {
					records.put(number, new TextRecord(number, KeyEvent.getKeyText(keyCode), USAGES[number], location));
				}
			}
		}
	}

	/**
	 * The record of a key number, or null.
	 */
	public TextRecord lookup(int number) {
		return records.get(number);
	}

	/**
	 * USB HID usage of each AWT virtual key of the locale's keyboard, indexed by the key code, at
	 * the first location the key has; 0 where the key has no usage.
	 */
	static synchronized short[] keyCodesFor(Locale locale) {
		short[] codes = keyCodes.get(locale);
		if (codes == null) {
			KeyMapBase keyMap = KeyMapEvents.createKeyMap(locale);
			codes = new short[0x10000];
			for (int keyCode = 0; keyCode < codes.length; keyCode++) {
				for (int location : LOCATIONS) {
					int number = keyMap.translateCode(keyCode, KeyEvent.CHAR_UNDEFINED, location);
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
