package com.cyrilor.locale;

/**
 * The keys of the device's keyboard as a list, by key number.
 */
public class KeyLayout extends KeyCodeTable {

	/**
	 * 138, counting the delay entries.
	 */
	public int size() {
		return getKeyCount();
	}

	/**
	 * Throws for an index outside 0..size()-1 rather than returning null.
	 */
	public KeyEntry get(int index) {
		return getKey(index);
	}
}
