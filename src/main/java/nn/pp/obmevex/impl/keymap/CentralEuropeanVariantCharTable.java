/*
 * Supplies the Central European entries unchanged, since its loadMappings only calls the inherited
 * one.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.layout.CharacterMap;

public class CentralEuropeanVariantCharTable extends CentralEuropeanCharTable implements KeyModifierConstants, CharacterMap {

	@Override
	public void loadMappings() {
		super.loadMappings();
	}
}
