/*
 * Maps Belgian French key events to output codes on top of the inherited key map. It registers
 * key-code mappings at the standard location, then mappings selected by the typed character, and a
 * further set of character mappings only on Linux.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

import platform.core.OsUtil;

public class FrenchBelgianKeyMap extends AbstractKeyMap {
	@Override
	public Locale getLocale() {
		return new Locale("fr", "BE");
	}

	@Override
	public void registerBaseKeys() {
		super.registerBaseKeys();

		// Two mappings per line, all at the standard location. Registering the same key code and
		// location again would replace the earlier entry.
		addMapping(81 /*q*/,KeyEvent.KEY_LOCATION_STANDARD,29);addMapping(87 /*w*/,KeyEvent.KEY_LOCATION_STANDARD,43);
		addMapping(65 /*a*/,KeyEvent.KEY_LOCATION_STANDARD,15);addMapping(90 /*z*/,KeyEvent.KEY_LOCATION_STANDARD,16);
		addMapping(77 /*m*/,KeyEvent.KEY_LOCATION_STANDARD,38);addMapping(0x96,KeyEvent.KEY_LOCATION_STANDARD,1);
		addMapping(0x98,KeyEvent.KEY_LOCATION_STANDARD,3);addMapping(0xDE,KeyEvent.KEY_LOCATION_STANDARD,4);
		addMapping(0x207,KeyEvent.KEY_LOCATION_STANDARD,5);addMapping(0x2D,KeyEvent.KEY_LOCATION_STANDARD,12);
		addMapping(0x205,KeyEvent.KEY_LOCATION_STANDARD,8);addMapping(0x20A,KeyEvent.KEY_LOCATION_STANDARD,11);
		addMapping(0x82,KeyEvent.KEY_LOCATION_STANDARD,25);addMapping(0x203,KeyEvent.KEY_LOCATION_STANDARD,26);
		addMapping(0x2C /*,*/,KeyEvent.KEY_LOCATION_STANDARD,49);addMapping(0x3B /*;*/,KeyEvent.KEY_LOCATION_STANDARD,50);
		addMapping(0x201 /*:*/,KeyEvent.KEY_LOCATION_STANDARD,51);addMapping(0x3D /*=*/,KeyEvent.KEY_LOCATION_STANDARD,52);
		addMapping(0x99,KeyEvent.KEY_LOCATION_STANDARD,42);addMapping(0x225,KeyEvent.KEY_LOCATION_STANDARD,39);

		// Characters can share a code: '²' and '³' give 0x0, '£', '`' and 'µ' give 40, and 'ù',
		// '%' and '´' give 0x27, so the typed character, not the key, selects these entries.
		addCharMapping('²', 0x0);
		addCharMapping('³', 0x0);
		addCharMapping('£', 40);
		addCharMapping('`', 40);
		addCharMapping('µ', 40);
		addCharMapping('ù', 0x27);
		addCharMapping('%', 0x27);
		addCharMapping('´', 0x27);

		// Registered only when OsUtil.isLinux() is true. The characters of one key share its code:
		// 'é', '2' and '@' all give 2, and 'à', '0' and '}' give 10.
		if (OsUtil.isLinux()) addCharMapping('¬', 0x0);
		if (OsUtil.isLinux()) addCharMapping('é', 2);
		if (OsUtil.isLinux()) addCharMapping('2', 2);
		if (OsUtil.isLinux()) addCharMapping('@', 2);
		if (OsUtil.isLinux()) addCharMapping('§', 6);
		if (OsUtil.isLinux()) addCharMapping('6', 6);
		if (OsUtil.isLinux()) addCharMapping('^', 6);
		if (OsUtil.isLinux()) addCharMapping('è', 7);
		if (OsUtil.isLinux()) addCharMapping('7', 7);
		if (OsUtil.isLinux()) addCharMapping('ç', 9);
		if (OsUtil.isLinux()) addCharMapping('9', 9);
		if (OsUtil.isLinux()) addCharMapping('{', 9);
		if (OsUtil.isLinux()) addCharMapping('à', 10);
		if (OsUtil.isLinux()) addCharMapping('0', 10);
		if (OsUtil.isLinux()) addCharMapping('}', 10);
	}
}
