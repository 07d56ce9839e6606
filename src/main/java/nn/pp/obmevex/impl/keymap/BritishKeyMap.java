/*
 * Supplies the en-GB locale and adds two standard-location key mappings after the inherited base
 * keys are registered.
 */
package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;
import java.util.Locale;

public class BritishKeyMap extends AbstractKeyMap {
	@Override
	public Locale getLocale() {
		return new Locale("en", "GB");
	}

	@Override
	public void registerBaseKeys() {
		super.registerBaseKeys();
		addMapping(0x208 /*#*/, KeyEvent.KEY_LOCATION_STANDARD, 40);
		addMapping(0x5C /*\*/, KeyEvent.KEY_LOCATION_STANDARD, 42);
	}
}
