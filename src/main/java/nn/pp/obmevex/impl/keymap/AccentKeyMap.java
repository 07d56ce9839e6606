package nn.pp.obmevex.impl.keymap;

/**
 * Char map with the AltGr layer and the dead key sequences for accentuated
 * characters.
 */
public class AccentKeyMap extends AsciiKeyLayout
    implements KeyModifierConstants, nn.pp.core.keymap.CharMap
{
    /**
     * Later putMapping calls for the same character replace earlier ones, so the order of the
     * calls decides which sequence wins.
     */
    @Override
    public void loadMappings()
    {
        // The ASCII mappings are loaded first so that the entries below can override them.
        super.loadMappings();

        // A leading flag word applies to the key codes after it, and each key code is followed by
        // its release code, which is the code plus 0x10000. Here 0x36 is pressed and 0x10036
        // released, then space (0x20/0x10020) follows to make the dead key print on its own.
        putMapping('^', new int[] { ALT_LEVEL, DEAD_LEVEL, 0x36, 0x10036, 0x20, 0x10020 });

        // Shifted AltGr layer of the digit row, where 0x31 to 0x30 are the keys '1' to '0'.
        putMapping('¡', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x31, 0x10031 });
        putMapping('²', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x32, 0x10032 });
        putMapping('³', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033 });
        putMapping('¤', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x34, 0x10034 });
        putMapping('€', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x35, 0x10035 });
        putMapping('¼', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x36, 0x10036 });
        putMapping('½', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x37, 0x10037 });
        putMapping('¾', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038 });
        putMapping('‘', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039 });
        putMapping('’', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x30, 0x10030 });
        // ALT_LEVEL with ALTGR_LEVEL picks a different symbol on the same digit key than
        // SHIFT_LEVEL with ALTGR_LEVEL does.
        putMapping('¹', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x31, 0x10031 });
        putMapping('£', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x34, 0x10034 });

        // Lower and upper case letters are given the same key sequence, so the sequence alone does
        // not pick the case.
        putMapping('ä', new int[] { ALTGR_LEVEL, 0x51, 0x10051 });
        putMapping('Ä', new int[] { ALTGR_LEVEL, 0x51, 0x10051 });
        putMapping('å', new int[] { ALTGR_LEVEL, 0x57, 0x10057 });
        putMapping('Å', new int[] { ALTGR_LEVEL, 0x57, 0x10057 });
        putMapping('é', new int[] { ALTGR_LEVEL, 0x45, 0x10045 });
        putMapping('É', new int[] { ALTGR_LEVEL, 0x45, 0x10045 });
        putMapping('®', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x52, 0x10052 });
        putMapping('þ', new int[] { ALTGR_LEVEL, 0x54, 0x10054 });
        putMapping('Þ', new int[] { ALTGR_LEVEL, 0x54, 0x10054 });
        putMapping('ü', new int[] { ALTGR_LEVEL, 0x59, 0x10059 });
        putMapping('Ü', new int[] { ALTGR_LEVEL, 0x59, 0x10059 });
        putMapping('ú', new int[] { ALTGR_LEVEL, 0x55, 0x10055 });
        putMapping('Ú', new int[] { ALTGR_LEVEL, 0x55, 0x10055 });
        putMapping('í', new int[] { ALTGR_LEVEL, 0x49, 0x10049 });
        putMapping('Í', new int[] { ALTGR_LEVEL, 0x49, 0x10049 });
        putMapping('ó', new int[] { ALTGR_LEVEL, 0x4f, 0x1004f });
        putMapping('Ó', new int[] { ALTGR_LEVEL, 0x4f, 0x1004f });
        putMapping('ö', new int[] { ALTGR_LEVEL, 0x50, 0x10050 });
        putMapping('Ö', new int[] { ALTGR_LEVEL, 0x50, 0x10050 });
        putMapping('á', new int[] { ALTGR_LEVEL, 0x41, 0x10041 });
        putMapping('Á', new int[] { ALTGR_LEVEL, 0x41, 0x10041 });
        putMapping('ß', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x53, 0x10053 });
        putMapping('§', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x53, 0x10053 });
        putMapping('ð', new int[] { ALTGR_LEVEL, 0x44, 0x10044 });
        putMapping('Ð', new int[] { ALTGR_LEVEL, 0x44, 0x10044 });
        putMapping('ø', new int[] { ALTGR_LEVEL, 0x4c, 0x1004c });
        putMapping('Ø', new int[] { ALTGR_LEVEL, 0x4c, 0x1004c });
        putMapping('æ', new int[] { ALTGR_LEVEL, 0x5a, 0x1005a });
        putMapping('Æ', new int[] { ALTGR_LEVEL, 0x5a, 0x1005a });
        putMapping('©', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x43, 0x10043 });
        putMapping('¢', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x43, 0x10043 });
        putMapping('ñ', new int[] { ALTGR_LEVEL, 0x4e, 0x1004e });
        putMapping('Ñ', new int[] { ALTGR_LEVEL, 0x4e, 0x1004e });
        putMapping('µ', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x4d, 0x1004d });
        // In dead key entries, the trailing space makes the accent appear by itself instead of
        // combining with the next letter.
        putMapping('~', new int[] { ALT_LEVEL, DEAD_LEVEL, 0xc0, 0x100c0, 0x20, 0x10020 });
        putMapping('\'', new int[] { SHIFT_LEVEL, DEAD_LEVEL, 0xde, 0x100de, 0x20, 0x10020 });
        putMapping('`', new int[] { SHIFT_LEVEL, DEAD_LEVEL, 0xc0, 0x100c0, 0x20, 0x10020 });
        putMapping('"', new int[] { ALT_LEVEL, DEAD_LEVEL, 0xde, 0x100de, 0x20, 0x10020 });

        putMapping('¥', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x2d, 0x1002d });
        putMapping('×', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x3d, 0x1003d });
        putMapping('«', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x5b, 0x1005b });
        putMapping('»', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x5d, 0x1005d });
        putMapping('¬', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x5c, 0x1005c });
        putMapping('¶', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x3b, 0x1003b });
        // The same key 0xde gives '´' through AltGr, but acts as a dead key for '\'' and '"'.
        putMapping('´', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0xde, 0x100de });
        putMapping('ç', new int[] { ALTGR_LEVEL, 0x2c, 0x1002c });
        putMapping('¿', new int[] { SHIFT_LEVEL, ALTGR_LEVEL, 0x2f, 0x1002f });

        putMapping('÷', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x3d, 0x1003d });
        putMapping('¦', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x5c, 0x1005c });
        putMapping('°', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x3b, 0x1003b });
        putMapping('¨', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0xde, 0x100de });
        putMapping('Ç', new int[] { ALTGR_LEVEL, 0x2c, 0x1002c });

        // dead key followed by the base letter
        putMapping('à', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('À', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('â', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('Â', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('ã', new int[] { ALT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('Ã', new int[] { ALT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('è', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('È', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('ê', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('Ê', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('ë', new int[] { ALT_LEVEL, 0xde, 0x100de, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('Ë', new int[] { ALT_LEVEL, 0xde, 0x100de, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('ÿ', new int[] { ALT_LEVEL, 0xde, 0x100de, ALL_LEVELS, 0x59, 0x10059 });
        // Unlike the entries around it, this one has no modifier flag before the dead key and no
        // ALL_LEVELS reset before the letter.
        putMapping('ý', new int[] { 0xde, 0x100de, 0x59, 0x10059 });
        // Here the flag comes after the dead key, so ALT_LEVEL applies only to the letter key.
        putMapping('Ý', new int[] { 0xde, 0x100de, ALT_LEVEL, 0x59, 0x10059 });

        putMapping('ù', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Ù', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('û', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Û', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('ì', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('Ì', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('î', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('Î', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('ï', new int[] { ALT_LEVEL, 0xde, 0x100de, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('Ï', new int[] { ALT_LEVEL, 0xde, 0x100de, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('ò', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('Ò', new int[] { SHIFT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('ô', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('Ô', new int[] { ALT_LEVEL, 0x36, 0x10036, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('õ', new int[] { ALT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('Õ', new int[] { ALT_LEVEL, 0xc0, 0x100c0, ALL_LEVELS, 0x4f, 0x1004f });

        // macron
        putMapping('¯', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, 0x20, 0x10020 });
        putMapping('ā', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('Ā', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('ē', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('Ē', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('ī', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('Ī', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('ō', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('Ō', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('ū', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Ū', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x33, 0x10033, ALL_LEVELS, 0x55, 0x10055 });
        // breve
        putMapping('˘', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, 0x20, 0x10020 });
        putMapping('ă', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('Ă', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('ĕ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('Ĕ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('ĭ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('Ĭ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('ŏ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('Ŏ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('ŭ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Ŭ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('ğ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x47, 0x10047 });
        putMapping('Ğ', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x39, 0x10039, ALL_LEVELS, 0x47, 0x10047 });

        // ogonek
        putMapping('˛', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, 0x38, 0x10038 });
        putMapping('ą', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('Ą', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x41, 0x10041 });
        putMapping('ę', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('Ę', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x45, 0x10045 });
        putMapping('į', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('Į', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x49, 0x10049 });
        putMapping('ų', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Ų', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x38, 0x10038, ALL_LEVELS, 0x55, 0x10055 });

        // double acute
        putMapping('˝', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x32, 0x10032, 0x20, 0x10020 });
        putMapping('ő', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x32, 0x10032, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('Ő', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x32, 0x10032, ALL_LEVELS, 0x4f, 0x1004f });
        putMapping('ű', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x32, 0x10032, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Ű', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x32, 0x10032, ALL_LEVELS, 0x55, 0x10055 });

        // These repeat the entries for 'å' and 'Å' above with the same sequence, so the earlier
        // ones are simply overwritten.
        putMapping('å', new int[] { ALTGR_LEVEL, 0x57, 0x10057 });
        putMapping('Å', new int[] { ALTGR_LEVEL, 0x57, 0x10057 });

        // ring
        putMapping('ů', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x30, 0x10030, ALL_LEVELS, 0x55, 0x10055 });
        putMapping('Ů', new int[] { ALT_LEVEL, ALTGR_LEVEL, 0x30, 0x10030, ALL_LEVELS, 0x55, 0x10055 });
    }
}
