/*
 * Extends the ASCII char table with British characters: Shift on 0x32 and 0x33 gives '"' and '£',
 * Shift on 0xde gives '@', and code 0x208 gives '#' and '~'. AltGr chords add '¦', '€' and the
 * acute vowels.
 */
package nn.pp.obmevex.impl.keymap;

public class BritishCharTable extends AsciiCharTable
        implements KeyModifierConstants, nn.pp.core.layout.CharacterMap
{
    /**
     * Runs the parent's loadMappings first, then puts these entries after it.
     */
    @Override
    public void loadMappings()
    {
        super.loadMappings();
        // 0xc0 gives '¬' with SHIFT_PRESS here and '¦' with ALTGR_PRESS below.
        putMapping('¬', new int[] { SHIFT_PRESS, 0xc0, 0x100c0 });
        putMapping('"', new int[] { SHIFT_PRESS, 0x32, 0x10032 });
        putMapping('£', new int[] { SHIFT_PRESS, 0x33, 0x10033 });
        putMapping('¦', new int[] { ALTGR_PRESS, 0xc0, 0x100c0 });
        putMapping('€', new int[] { ALTGR_PRESS, 0x34, 0x10034 });
        // 0x208 carries '#' without a flag and '~' with SHIFT_PRESS.
        putMapping('#', new int[] { 0x208, 0x10208 });
        putMapping('@', new int[] { SHIFT_PRESS, 0xde, 0x100de });
        putMapping('~', new int[] { SHIFT_PRESS, 0x208, 0x10208 });
        // Upper case adds SHIFT_PRESS to the AltGr sequence of lower case.
        putMapping('á', new int[] { ALTGR_PRESS, 0x41, 0x10041 });
        putMapping('Á', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x41, 0x10041 });
        putMapping('é', new int[] { ALTGR_PRESS, 0x45, 0x10045 });
        putMapping('É', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x45, 0x10045 });
        putMapping('í', new int[] { ALTGR_PRESS, 0x49, 0x10049 });
        putMapping('Í', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x49, 0x10049 });
        putMapping('ó', new int[] { ALTGR_PRESS, 0x4f, 0x1004f });
        putMapping('Ó', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x4f, 0x1004f });
        putMapping('ú', new int[] { ALTGR_PRESS, 0x55, 0x10055 });
        putMapping('Ú', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x55, 0x10055 });
    }
}
