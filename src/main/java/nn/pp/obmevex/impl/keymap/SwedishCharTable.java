/*
 * Adds accented Latin letters and standalone accent characters to the inherited symbol mappings,
 * giving each character a fixed sequence of int values passed to putMapping. loadMappings
 * registers the parent's entries first and then these. Within each accent group, every variant of
 * one base letter ends with the same two values, and the accent's own values come before them.
 */
package nn.pp.obmevex.impl.keymap;

import nn.pp.core.keys.RemoteKeyCodes;

public class SwedishCharTable extends SymbolCharTable implements KeyModifierConstants, RemoteKeyCodes {

	@Override
	public void loadMappings() {
		super.loadMappings();
		
		// The standalone accents all end with the pair 32, 65568; the values before that pair are
		// the same ones that begin the letters carrying that accent.
		putMapping((char)0x60, new int[] { 131072, 129, 65665, 262144, 32, 65568 }); // `
		putMapping((char)0xb4, new int[] { 129, 65665, 32, 65568 }); // ´
		putMapping((char)0x5e, new int[] { 130, 65666, 32, 65568 }); // ^
	
		putMapping((char)0x7e, new int[] { 524288, 135, 65671, 1048576, 32, 65568 }); // ~
		putMapping((char)0xa8, new int[] { 135, 65671, 32, 65568 }); // ¨
		
		// Grave letters start with 131072, 129, 65665, and only the lowercase form adds 262144
		// before the letter pair, so à has six values and À five.
		putMapping((char)0xe0, new int[] { 131072, 129, 65665, 262144, 65, 65601 }); // à
		putMapping((char)0xc0, new int[] { 131072, 129, 65665, 65, 65601 }); // À
		// For acute, circumflex and diaeresis the uppercase form inserts 131072 between the accent
		// values and the letter pair, so á has four values and Á five.
		putMapping((char)0xe1, new int[] { 129, 65665, 65, 65601 }); // á
		putMapping((char)0xc1, new int[] { 129, 65665, 131072, 65, 65601 }); // Á
		
		putMapping((char)0xe2, new int[] { 130, 65666, 65, 65601 }); // â
		putMapping((char)0xc2, new int[] { 130, 65666, 131072, 65, 65601 }); // Â
		
		// Tilde letters wrap the values 135, 65671 between 524288 and 1048576, and the uppercase
		// form again inserts 131072 just before the letter pair.
		putMapping((char)0xe3, new int[] { 524288, 135, 65671, 1048576, 65, 65601 }); // ã
		putMapping((char)0xc3, new int[] { 524288, 135, 65671, 1048576, 131072, 65, 65601 }); // Ã
		
		putMapping((char)0xe4, new int[] { 135, 65671, 65, 65601 }); // ä
		putMapping((char)0xc4, new int[] { 135, 65671, 131072, 65, 65601 }); // Ä

		
		// In every pair the second value is the first plus 65536, for example 69 and 65605 in the
		// e group, or 129 and 65665 at the start of the acute entries.
		putMapping((char)0xe8, new int[] { 131072, 129, 65665, 262144, 69, 65605 }); // è
		putMapping((char)0xc8, new int[] { 131072, 129, 65665, 69, 65605 }); // È
		putMapping((char)0xe9, new int[] { 129, 65665, 69, 65605 }); // é
		putMapping((char)0xc9, new int[] { 129, 65665, 131072, 69, 65605 }); // É
		
		putMapping((char)0xea, new int[] { 130, 65666, 69, 65605 }); // ê
		putMapping((char)0xca, new int[] { 130, 65666, 131072, 69, 65605 }); // Ê
		
		putMapping((char)0xeb, new int[] { 135, 65671, 69, 65605 }); // ë
		putMapping((char)0xcb, new int[] { 135, 65671, 131072, 69, 65605 }); // Ë

		
		putMapping((char)0xec, new int[] { 131072, 129, 65665, 262144, 73, 65609 }); // ì
		putMapping((char)0xcc, new int[] { 131072, 129, 65665, 73, 65609 }); // Ì
		putMapping((char)0xed, new int[] { 129, 65665, 73, 65609 }); // í
		putMapping((char)0xcd, new int[] { 129, 65665, 131072, 73, 65609 }); // Í
		
		putMapping((char)0xee, new int[] { 130, 65666, 73, 65609 }); // î
		putMapping((char)0xce, new int[] { 130, 65666, 131072, 73, 65609 }); // Î
		
		putMapping((char)0xef, new int[] { 135, 65671, 73, 65609 }); // ï
		putMapping((char)0xcf, new int[] { 135, 65671, 131072, 73, 65609 }); // Ï

		
		putMapping((char)0xf1, new int[] { 524288, 135, 65671, 1048576, 78, 65614 }); // ñ
		putMapping((char)0xd1, new int[] { 524288, 135, 65671, 1048576, 131072, 78, 65614 }); // Ñ

		
		putMapping((char)0xf2, new int[] { 131072, 129, 65665, 262144, 79, 65615 }); // ò
		putMapping((char)0xd2, new int[] { 131072, 129, 65665, 79, 65615 }); // Ò
		putMapping((char)0xf3, new int[] { 129, 65665, 79, 65615 }); // ó
		putMapping((char)0xd3, new int[] { 129, 65665, 131072, 79, 65615 }); // Ó
		
		putMapping((char)0xf4, new int[] { 130, 65666, 79, 65615 }); // ô
		putMapping((char)0xd4, new int[] { 130, 65666, 131072, 79, 65615 }); // Ô
		
		putMapping((char)0xf5, new int[] { 524288, 135, 65671, 1048576, 79, 65615 }); // õ
		putMapping((char)0xd5, new int[] { 524288, 135, 65671, 1048576, 131072, 79, 65615 }); // Õ
		
		putMapping((char)0xf6, new int[] { 135, 65671, 79, 65615 }); // ö
		putMapping((char)0xd6, new int[] { 135, 65671, 131072, 79, 65615 }); // Ö

		
		putMapping((char)0xf9, new int[] { 131072, 129, 65665, 262144, 85, 65621 }); // ù
		putMapping((char)0xd9, new int[] { 131072, 129, 65665, 85, 65621 }); // Ù
		putMapping((char)0xfa, new int[] { 129, 65665, 85, 65621 }); // ú
		putMapping((char)0xda, new int[] { 129, 65665, 131072, 85, 65621 }); // Ú
		
		putMapping((char)0xfb, new int[] { 130, 65666, 85, 65621 }); // û
		putMapping((char)0xdb, new int[] { 130, 65666, 131072, 85, 65621 }); // Û
		
		putMapping((char)0xfc, new int[] { 135, 65671, 85, 65621 }); // ü
		putMapping((char)0xdc, new int[] { 135, 65671, 131072, 85, 65621 }); // Ü

		
		// The y group has only acute forms and a lowercase diaeresis, so ÿ has no uppercase entry
		// in this table.
		putMapping((char)0xfd, new int[] { 129, 65665, 89, 65625 }); // ý
		putMapping((char)0xdd, new int[] { 129, 65665, 131072, 89, 65625 }); // Ý
		
		putMapping((char)0xff, new int[] { 135, 65671, 89, 65625 }); // ÿ
	}
}
