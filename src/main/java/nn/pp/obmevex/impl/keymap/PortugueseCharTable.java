/*
 * Loads the inherited entries first and then adds Portuguese ones, so each character mapped here
 * replaces any earlier sequence for it. Accented letters press a dead key and then the letter: 131
 * plain for tilde, 131 shifted for circumflex, or AltGr with 521 for diaeresis.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.layout.CharacterMap;

/**
 * Portuguese layout built on the Swedish table. Sequences use 131072/262144 to press/release shift and
 * 524288/1048576 for AltGr, with 0x10000 marking a key release.
 */
public class PortugueseCharTable extends SwedishCharTable implements KeyModifierConstants, CharacterMap {

	@Override
	public void loadMappings() {
		super.loadMappings();
		putMapping('«',  new int[] {61, 65597});
		putMapping('»',  new int[] {131072, 61, 65597});
		putMapping('§',  new int[] {524288, 52, 65588});
		putMapping('*',  new int[] {131072, 521, 66057});
		// Trace for '`': 131072 presses shift, 129 is pressed and released (65665 = 65536 + 129),
		// 262144 releases shift, and space 32/65568 then yields the bare accent.
		putMapping('`',  new int[] {131072, 129, 65665, 262144, 32, 65568});
		putMapping('¨',  new int[] {524288, 521, 66057, 1048576, 32, 65568});
		putMapping('ç',  new int[] {59, 65595});
		putMapping('º',  new int[] {549, 66085});

		putMapping('~',  new int[] {131, 65667, 32, 65568});
		putMapping('Ç',  new int[] {131072, 59, 65595});
		putMapping('ª',  new int[] {131072, 549, 66085});
		putMapping('^',  new int[] {131072, 131, 65667, 262144, 32, 65568});
		// 'â' releases shift (262144) before the letter so the letter stays lowercase, while 'Â'
		// below keeps shift pressed from the dead key through key 65.
		putMapping('â',  new int[] {131072, 131, 65667, 262144, 65, 65601});
		putMapping('Â',  new int[] {131072, 131, 65667, 65, 65601});
		// Tilde letters need no shift for the dead key. 'Ã' below adds 131072 only after the dead
		// key is released, just before the letter.
		putMapping('ã',  new int[] {131, 65667, 65, 65601});
		putMapping('Ã',  new int[] {131, 65667, 131072, 65, 65601});

		putMapping('ä',  new int[] {524288, 521, 66057, 1048576, 65, 65601});
		putMapping('Ä',  new int[] {524288, 521, 66057, 1048576, 131072, 65, 65601});

		putMapping('ê',  new int[] {131072, 131, 65667, 262144, 69, 65605});
		putMapping('Ê',  new int[] {131072, 131, 65667, 69, 65605});

		putMapping('ë',  new int[] {524288, 521, 66057, 1048576, 69, 65605});
		putMapping('Ë',  new int[] {524288, 521, 66057, 1048576, 131072, 69, 65605});

		putMapping('î',  new int[] {131072, 131, 65667, 262144, 73, 65609});
		putMapping('Î',  new int[] {131072, 131, 65667, 73, 65609});

		putMapping('ï',  new int[] {524288, 521, 66057, 1048576, 73, 65609});
		putMapping('Ï',  new int[] {524288, 521, 66057, 1048576, 131072, 73, 65609});

		putMapping('ñ',  new int[] {131, 65667, 78, 65614});
		putMapping('Ñ',  new int[] {131, 65667, 131072, 78, 65614});

		putMapping('ô',  new int[] {131072, 131, 65667, 262144, 79, 65615});
		putMapping('Ô',  new int[] {131072, 131, 65667, 79, 65615});

		putMapping('õ',  new int[] {131, 65667, 79, 65615});
		putMapping('Õ',  new int[] {131, 65667, 131072, 79, 65615});

		putMapping('ö',  new int[] {524288, 521, 66057, 1048576, 79, 65615});
		putMapping('Ö',  new int[] {524288, 521, 66057, 1048576, 131072, 79, 65615});

		putMapping('û',  new int[] {131072, 131, 65667, 262144, 85, 65621});
		// The second 131072 finds shift already down and is dropped during resolution, so this
		// resolves the same way as 'Ô' and 'Ê' above.
		putMapping('Û',  new int[] {131072, 131, 65667, 131072, 85, 65621});

		putMapping('ü',  new int[] {524288, 521, 66057, 1048576, 85, 65621});
		putMapping('Ü',  new int[] {524288, 521, 66057, 1048576, 131072, 85, 65621});

		putMapping('ÿ',  new int[] {524288, 521, 66057, 1048576, 89, 65625});
	}
}
