/*
 * Builds the table that maps each Central European character to the codes that type it, starting
 * from the inherited symbol entries. Sequences use the press, release and modifier codes that
 * KeyMapper's resolveSequence documents, and each key code is followed by itself plus 65536 as its
 * release. Symbols come from AltGr with one key. Bare accents come from an AltGr dead key followed
 * by space. Accented letters come from the dead key followed by the letter, and capitals add a
 * shift press just before the letter.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.layout.CharacterMap;

/**
 * Fills itself during construction, because the CharMapTable constructor calls loadMappings, so a
 * new instance is complete without further calls.
 */
public class CentralEuropeanCharTable extends SymbolCharTable implements KeyModifierConstants, CharacterMap {

	@Override
	public void loadMappings() {
		// Must run first: each later putMapping replaces any inherited entry for the same
		// character, because the underlying Hashtable keeps one value per key.
		super.loadMappings();

		// dead keys on AltGr + number row, followed by space for the bare accent
		putMapping('~',  new int[] {524288, 49, 65585});
		// Trace for 'ˇ': 524288 presses AltGr, 50 (VK_2) is pressed and then released as 65586 =
		// 65536 + 50, 1048576 releases AltGr, and space 32 with its release 65568 produces the
		// bare mark.
		putMapping('ˇ',  new int[] {524288, 50, 65586, 1048576, 32, 65568});
		putMapping('^',  new int[] {524288, 51, 65587, 1048576, 32, 65568});
		putMapping('˘',  new int[] {524288, 52, 65588, 1048576, 32, 65568});
		putMapping('°',  new int[] {524288, 53, 65589, 1048576, 32, 65568});
		putMapping('˛',  new int[] {524288, 54, 65590, 1048576, 32, 65568});
		// Like '~' above, '`' has no AltGr release and no space, so AltGr is still pressed when
		// the sequence ends unless the consumer restores it, as KeyMapper.getSequenceFor does.
		putMapping('`',  new int[] {524288, 55, 65591});
		putMapping('˙',  new int[] {524288, 56, 65592, 1048576, 32, 65568});
		putMapping('´',  new int[] {524288, 57, 65593, 1048576, 32, 65568});
		putMapping('˝',  new int[] {524288, 48, 65584, 1048576, 32, 65568});
		putMapping('¨',  new int[] {524288, 222, 65758, 1048576, 32, 65568});
		putMapping('¸',  new int[] {524288, 521, 66057, 1048576, 32, 65568});

		// 'đ' is key 93 with no modifier, 'Đ' adds a leading shift press, and '×' below uses the
		// same key 93 under AltGr.
		putMapping('đ',  new int[] {93, 65629});
		putMapping('Đ',  new int[] {131072, 93, 65629});

		// AltGr symbols: one AltGr press and a single key press and release, with no AltGr release
		// in the entry.
		putMapping('\\',  new int[] {524288, 81, 65617});
		putMapping('|',  new int[] {524288, 87, 65623});
		putMapping('÷',  new int[] {524288, 91, 65627});
		putMapping('×',  new int[] {524288, 93, 65629});
		putMapping('[',  new int[] {524288, 70, 65606});
		putMapping(']',  new int[] {524288, 71, 65607});

		putMapping('ł',  new int[] {524288, 75, 65611});
		putMapping('Ł',  new int[] {524288, 76, 65612});

		putMapping('ß',  new int[] {524288, 549, 66085});
		putMapping('¤',  new int[] {524288, 92, 65628});
		putMapping('@',  new int[] {524288, 86, 65622});
		putMapping('{',  new int[] {524288, 66, 65602});
		putMapping('}',  new int[] {524288, 78, 65614});
		putMapping('§',  new int[] {524288, 77, 65613});

		// accented letters: dead key, then the letter
		putMapping('č',  new int[] {524288, 50, 65586, 1048576, 67, 65603});
		// Capital form: after the caron dead key (AltGr + 2) and the AltGr release, 131072 presses
		// shift just before C (67). The entry has no shift release, and KeyMapper's resolver drops
		// the press if shift is already down and restores the earlier shift state afterwards.
		putMapping('Č',  new int[] {524288, 50, 65586, 1048576, 131072, 67, 65603});

		putMapping('ď',  new int[] {524288, 50, 65586, 1048576, 68, 65604});
		putMapping('Ď',  new int[] {524288, 50, 65586, 1048576, 131072, 68, 65604});

		putMapping('ě',  new int[] {524288, 50, 65586, 1048576, 69, 65605});
		putMapping('Ě',  new int[] {524288, 50, 65586, 1048576, 131072, 69, 65605});

		putMapping('ľ',  new int[] {524288, 50, 65586, 1048576, 76, 65612});
		putMapping('Ľ',  new int[] {524288, 50, 65586, 1048576, 131072, 76, 65612});

		putMapping('ň',  new int[] {524288, 50, 65586, 1048576, 78, 65614});
		putMapping('Ň',  new int[] {524288, 50, 65586, 1048576, 131072, 78, 65614});

		putMapping('ř',  new int[] {524288, 50, 65586, 1048576, 82, 65618});
		putMapping('Ř',  new int[] {524288, 50, 65586, 1048576, 131072, 82, 65618});

		putMapping('š',  new int[] {524288, 50, 65586, 1048576, 83, 65619});
		putMapping('Š',  new int[] {524288, 50, 65586, 1048576, 131072, 83, 65619});

		putMapping('ť',  new int[] {524288, 50, 65586, 1048576, 84, 65620});
		putMapping('Ť',  new int[] {524288, 50, 65586, 1048576, 131072, 84, 65620});

		putMapping('ž',  new int[] {524288, 50, 65586, 1048576, 90, 65626});
		putMapping('Ž',  new int[] {524288, 50, 65586, 1048576, 131072, 90, 65626});

		// Circumflex letters reuse the '^' dead key, AltGr + 3 (51). Each group below likewise
		// repeats its accent's dead-key prefix and changes only the final letter press and
		// release.
		putMapping('â',  new int[] {524288, 51, 65587, 1048576, 65, 65601});
		putMapping('Â',  new int[] {524288, 51, 65587, 1048576, 131072, 65, 65601});

		putMapping('î',  new int[] {524288, 51, 65587, 1048576, 73, 65609});
		putMapping('Î',  new int[] {524288, 51, 65587, 1048576, 131072, 73, 65609});

		putMapping('ô',  new int[] {524288, 51, 65587, 1048576, 79, 65615});
		putMapping('Ô',  new int[] {524288, 51, 65587, 1048576, 131072, 79, 65615});

		putMapping('ă',  new int[] {524288, 52, 65588, 1048576, 65, 65601});
		putMapping('Ă',  new int[] {524288, 52, 65588, 1048576, 131072, 65, 65601});

		putMapping('ů',  new int[] {524288, 53, 65589, 1048576, 85, 65621});
		putMapping('Ů',  new int[] {524288, 53, 65589, 1048576, 131072, 85, 65621});

		putMapping('ą',  new int[] {524288, 54, 65590, 1048576, 65, 65601});
		putMapping('Ą',  new int[] {524288, 54, 65590, 1048576, 131072, 65, 65601});

		putMapping('ę',  new int[] {524288, 54, 65590, 1048576, 69, 65605});
		putMapping('Ę',  new int[] {524288, 54, 65590, 1048576, 131072, 69, 65605});

		putMapping('ż',  new int[] {524288, 56, 65592, 1048576, 90, 65626});
		putMapping('Ż',  new int[] {524288, 56, 65592, 1048576, 131072, 90, 65626});

		// All acute letters use AltGr + 9 (57), the same dead key as the bare '´' entry.
		putMapping('á',  new int[] {524288, 57, 65593, 1048576, 65, 65601});
		putMapping('Á',  new int[] {524288, 57, 65593, 1048576, 131072, 65, 65601});

		putMapping('ć',  new int[] {524288, 57, 65593, 1048576, 67, 65603});
		putMapping('Ć',  new int[] {524288, 57, 65593, 1048576, 131072, 67, 65603});

		putMapping('é',  new int[] {524288, 57, 65593, 1048576, 69, 65605});
		putMapping('É',  new int[] {524288, 57, 65593, 1048576, 131072, 69, 65605});

		putMapping('í',  new int[] {524288, 57, 65593, 1048576, 73, 65609});
		putMapping('Í',  new int[] {524288, 57, 65593, 1048576, 131072, 73, 65609});

		putMapping('ĺ',  new int[] {524288, 57, 65593, 1048576, 76, 65612});
		putMapping('Ĺ',  new int[] {524288, 57, 65593, 1048576, 131072, 76, 65612});

		putMapping('ń',  new int[] {524288, 57, 65593, 1048576, 78, 65614});
		putMapping('Ń',  new int[] {524288, 57, 65593, 1048576, 131072, 78, 65614});

		putMapping('ó',  new int[] {524288, 57, 65593, 1048576, 79, 65615});
		putMapping('Ó',  new int[] {524288, 57, 65593, 1048576, 131072, 79, 65615});

		putMapping('ŕ',  new int[] {524288, 57, 65593, 1048576, 82, 65618});
		putMapping('Ŕ',  new int[] {524288, 57, 65593, 1048576, 131072, 82, 65618});

		putMapping('ś',  new int[] {524288, 57, 65593, 1048576, 83, 65619});
		putMapping('Ś',  new int[] {524288, 57, 65593, 1048576, 131072, 83, 65619});

		putMapping('ú',  new int[] {524288, 57, 65593, 1048576, 85, 65621});
		putMapping('Ú',  new int[] {524288, 57, 65593, 1048576, 131072, 85, 65621});

		putMapping('ý',  new int[] {524288, 57, 65593, 1048576, 89, 65625});
		putMapping('Ý',  new int[] {524288, 57, 65593, 1048576, 131072, 89, 65625});

		putMapping('ź',  new int[] {524288, 57, 65593, 1048576, 90, 65626});
		putMapping('Ź',  new int[] {524288, 57, 65593, 1048576, 131072, 90, 65626});

		putMapping('ő',  new int[] {524288, 48, 65584, 1048576, 79, 65615});
		putMapping('Ő',  new int[] {524288, 48, 65584, 1048576, 131072, 79, 65615});

		putMapping('ű',  new int[] {524288, 48, 65584, 1048576, 85, 65621});
		putMapping('Ű',  new int[] {524288, 48, 65584, 1048576, 131072, 85, 65621});

		// Diaeresis letters use AltGr with key 222 (VK_QUOTE), the same prefix as the bare '¨'
		// entry.
		putMapping('ä',  new int[] {524288, 222, 65758, 1048576, 65, 65601});
		putMapping('Ä',  new int[] {524288, 222, 65758, 1048576, 131072, 65, 65601});

		putMapping('ë',  new int[] {524288, 222, 65758, 1048576, 69, 65605});
		putMapping('Ë',  new int[] {524288, 222, 65758, 1048576, 131072, 69, 65605});

		putMapping('ö',  new int[] {524288, 222, 65758, 1048576, 79, 65615});
		putMapping('Ö',  new int[] {524288, 222, 65758, 1048576, 131072, 79, 65615});

		putMapping('ü',  new int[] {524288, 222, 65758, 1048576, 85, 65621});
		putMapping('Ü',  new int[] {524288, 222, 65758, 1048576, 131072, 85, 65621});

		// Cedilla letters share the AltGr + 521 prefix of the bare '¸' entry.
		putMapping('ç',  new int[] {524288, 521, 66057, 1048576, 67, 65603});
		putMapping('Ç',  new int[] {524288, 521, 66057, 1048576, 131072, 67, 65603});

		putMapping('ş',  new int[] {524288, 521, 66057, 1048576, 83, 65619});
		putMapping('Ş',  new int[] {524288, 521, 66057, 1048576, 131072, 83, 65619});

		putMapping('ţ',  new int[] {524288, 521, 66057, 1048576, 84, 65620});
		putMapping('Ţ',  new int[] {524288, 521, 66057, 1048576, 131072, 84, 65620});
	}
}
