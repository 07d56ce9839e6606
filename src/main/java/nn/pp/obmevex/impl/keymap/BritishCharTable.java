package nn.pp.obmevex.impl.keymap;

/**
 * The ASCII char map with symbols and AltGr vowel accents added on top.
 */
public class BritishCharTable extends AsciiKeyLayout
        implements KeyModifierConstants, nn.pp.core.keymap.CharMap
{
    @Override
    public void loadMappings()
    {
        super.loadMappings();
        putMapping('¬', new int[] { ALT_LEVEL, 0xc0, 0x100c0 });
        putMapping('"', new int[] { ALT_LEVEL, 0x32, 0x10032 });
        putMapping('£', new int[] { ALT_LEVEL, 0x33, 0x10033 });
        putMapping('¦', new int[] { ALTGR_LEVEL, 0xc0, 0x100c0 });
        putMapping('€', new int[] { ALTGR_LEVEL, 0x34, 0x10034 });
        // 0x208 carries '#' without a flag and '~' with ALT_LEVEL.
        putMapping('#', new int[] { 0x208, 0x10208 });
        putMapping('@', new int[] { ALT_LEVEL, 0xde, 0x100de });
        putMapping('~', new int[] { ALT_LEVEL, 0x208, 0x10208 });
        // Upper case adds ALT_LEVEL, the shift, to the AltGr sequence of lower case.
        putMapping('á', new int[] { ALTGR_LEVEL, 0x41, 0x10041 });
        putMapping('Á', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x41, 0x10041 });
        putMapping('é', new int[] { ALTGR_LEVEL, 0x45, 0x10045 });
        putMapping('É', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x45, 0x10045 });
        putMapping('í', new int[] { ALTGR_LEVEL, 0x49, 0x10049 });
        putMapping('Í', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x49, 0x10049 });
        putMapping('ó', new int[] { ALTGR_LEVEL, 0x4f, 0x1004f });
        putMapping('Ó', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x4f, 0x1004f });
        putMapping('ú', new int[] { ALTGR_LEVEL, 0x55, 0x10055 });
        putMapping('Ú', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x55, 0x10055 });
    }
}
