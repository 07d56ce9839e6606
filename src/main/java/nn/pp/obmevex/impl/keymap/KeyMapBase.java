/*
 * Translates key events into output codes using two tables that subclasses fill in
 * registerBaseKeys. The table keyed by key code and location is tried first, and the table keyed
 * by typed character is the fallback; -1 means neither matched. After dispose both tables are
 * null, so any later translation throws a NullPointerException.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Locale;

public abstract class KeyMapBase {
	private Hashtable<CharKey, Integer> mappings = new Hashtable<CharKey, Integer>();
	private Hashtable<Integer, Integer> charMappings = new Hashtable<Integer, Integer>();

	static final int PRIMARY_LEVEL = 272;
	static final int SECONDARY_LEVEL = 273;
	static final int TERTIARY_LEVEL = 268;

	/**
	 * The table fields are initialized before this call, but subclass field initializers have not
	 * run yet, so registerBaseKeys overrides must only touch these tables.
	 */
	public KeyMapBase() {
		registerBaseKeys();
	}

	protected void addMapping(int keyCode, int keyLocation, int rcCode) {
		mappings.put(new CharKey(keyCode, keyLocation), rcCode);
	}

	protected void addCharMapping(int c, int rcCode) {
		charMappings.put(c, rcCode);
	}

	public int translateEvent(KeyEvent event) {
		return translateCode(event.getKeyCode(), event.getKeyChar(), event.getKeyLocation());
	}

	public int translateCode(int keyCode, char keyChar, int location) {
		Integer keyMapCode = findMapping(keyCode, location);
		if (keyMapCode != null) return keyMapCode;

		Integer charMap = charMappings.get((int) keyChar);
		if (charMap != null) return charMap;

		return -1;
	}

	protected Integer findMapping(int keyCode, int keyLocation) {
		Integer retours = mappings.get(new CharKey(keyCode, keyLocation));
		// An event with an unknown location is retried at the standard location, so a standard
		// mapping also answers it. Left, right and numpad locations get no such retry.
		if (retours==null&&keyLocation==KeyEvent.KEY_LOCATION_UNKNOWN) {
			retours = mappings.get(new CharKey(keyCode, KeyEvent.KEY_LOCATION_STANDARD));
		}
		return retours;
	}

	public abstract Locale getLocale();

	public boolean supportsAltGr() {
		return true;
	}

	public void onActivated() {
	}

	protected void registerBaseKeys() {
	}

	public void dispose() {
		if (mappings!=null) {
			this.mappings = null;
		}
		if (charMappings!=null) {
			this.charMappings = null;
		}
	}
}
