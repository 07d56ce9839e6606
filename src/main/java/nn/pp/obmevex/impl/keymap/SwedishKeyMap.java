/*
 * Builds the Swedish key map on top of the Danish one: the locale becomes sv_SE, and
 * registerBaseKeys adds one key mapping and several character mappings after the inherited
 * registrations, some of them only on Linux.
 */
package nn.pp.obmevex.impl.keymap;

import java.util.Locale;
import platform.core.OsUtil;

public class SwedishKeyMap extends DanishKeyMap {

	@Override
	public Locale getLocale() {
		return new Locale("sv", "SE");
	}

	@Override
	public void registerBaseKeys() {
		super.registerBaseKeys();

		addMapping(92, 1, 11);

		addCharMapping('|', 42);
		addCharMapping('å', 25);
		addCharMapping('Å', 25);
		addCharMapping('ä', 39);
		addCharMapping('Ä', 39);
		addCharMapping('ö', 38);
		addCharMapping('Ö', 38);

		if (OsUtil.isLinux())
			addCharMapping('¶', 0);
		if (OsUtil.isLinux())
			addCharMapping('ø', 38);
		if (OsUtil.isLinux())
			addCharMapping('Ø', 38);
		if (OsUtil.isLinux())
			addCharMapping('æ', 39);
		if (OsUtil.isLinux())
			addCharMapping('Æ', 39);
		if (OsUtil.isLinux())
			addCharMapping('´', 40);
	}
}
