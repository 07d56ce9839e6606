package com.cyrilor.locale;

import java.util.Locale;

/**
 * Key tables shared by the key code lookups.
 */
public interface KeyConstants {
	/**
	 * USB HID usage of each AWT virtual key on a US keyboard, indexed by the key code.
	 */
	public static final short[] DEFAULT_STATES = KeyCodeTable.keyCodesFor(Locale.US);
}
