/*
 * Builds the Belgian French character table from FrenchCharTable's entries plus new arrays for
 * symbols and accented letters. Three AltGr keys act as dead keys: 0x225 for acute letters, 0x5c
 * for grave letters and 0x3d for tilde letters. Each composed entry presses the dead key with
 * AltGr, drops AltGr with ALTGR_RELEASE, then types the letter, adding SHIFT_PRESS before it only
 * for upper case.
 */
package nn.pp.obmevex.impl.keymap;

/**
 * The French char map with other dead keys and symbol keys laid over it. Later putMapping calls
 * replace what FrenchCharTable loaded.
 */
public class FrenchBelgianCharTable extends FrenchCharTable
        implements KeyModifierConstants, nn.pp.core.layout.CharacterMap
{
    /**
     * The parent's mappings load first, so these calls come after them.
     */
    @Override
    public void loadMappings()
    {
        super.loadMappings();

        // Special characters (dead keys or others)
        putMapping('§', new int[] { 0x36, 0x10036 });
        putMapping('!', new int[] { 0x38, 0x10038 });
        putMapping('-', new int[] { 0x2d, 0x1002d });
        putMapping('³', new int[] { SHIFT_PRESS, 0xc0, 0x100c0 });
        putMapping('_', new int[] { SHIFT_PRESS, 0x2d, 0x1002d });
        putMapping('|', new int[] { ALTGR_PRESS, 0x31, 0x10031 });
        putMapping('@', new int[] { ALTGR_PRESS, 0x32, 0x10032 });
        putMapping('^', new int[] { ALTGR_PRESS, 0x36, 0x10036 });
        putMapping('{', new int[] { ALTGR_PRESS, 0x39, 0x10039 });
        putMapping('}', new int[] { ALTGR_PRESS, 0x30, 0x10030 });

        // Code 0x203 gives '*' with Shift and ']' with AltGr; 0x82 with AltGr gives '['.
        putMapping('*', new int[] { SHIFT_PRESS, 0x203, 0x10203 });
        putMapping('[', new int[] { ALTGR_PRESS, 0x82, 0x10082 });
        putMapping(']', new int[] { ALTGR_PRESS, 0x203, 0x10203 });
        // 0x5c typed directly gives 'µ' or, with Shift, '£', while with AltGr it is the grave dead
        // key used below.
        putMapping('µ', new int[] { 0x5c, 0x1005c });
        putMapping('£', new int[] { SHIFT_PRESS, 0x5c, 0x1005c });
        // Dead key accents by themselves end with ALTGR_RELEASE and space, so the accent is printed
        // instead of being held for the next key.
        putMapping('´', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x20, 0x10020 });
        putMapping('`', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, 0x20, 0x10020 });
        // '\\' is a plain AltGr chord on 0x99 with no trailing 0x20, unlike the three accents
        // around it.
        putMapping('\\', new int[] { ALTGR_PRESS, 0x99, 0x10099 });
        putMapping('~', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, 0x20, 0x10020 });

        // Special composition with a dead key
        putMapping('À', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, SHIFT_PRESS, 0x41, 0x10041 });
        putMapping('È', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, SHIFT_PRESS, 0x45, 0x10045 });
        // Lower case 'à', 'è' and 'ù' are not given here, so the ones from FrenchCharTable are used.
        putMapping('ì', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, 0x49, 0x10049 });
        putMapping('Ì', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, SHIFT_PRESS, 0x49, 0x10049 });
        putMapping('ò', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, 0x4f, 0x1004f });
        putMapping('Ò', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, SHIFT_PRESS, 0x4f, 0x1004f });
        putMapping('Ù', new int[] { ALTGR_PRESS, 0x5c, 0x1005c, ALTGR_RELEASE, SHIFT_PRESS, 0x55, 0x10055 });
        // Acute letters take the same steps with dead key 0x225, including 'ý' and 'Ý' on 0x59.
        putMapping('á', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x41, 0x10041 });
        putMapping('Á', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, SHIFT_PRESS, 0x41, 0x10041 });
        putMapping('é', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x45, 0x10045 });
        putMapping('É', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, SHIFT_PRESS, 0x45, 0x10045 });
        putMapping('í', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x49, 0x10049 });
        putMapping('Í', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, SHIFT_PRESS, 0x49, 0x10049 });
        putMapping('ó', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x4f, 0x1004f });
        putMapping('Ó', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, SHIFT_PRESS, 0x4f, 0x1004f });
        putMapping('ú', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x55, 0x10055 });
        putMapping('Ú', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, SHIFT_PRESS, 0x55, 0x10055 });
        putMapping('ý', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, 0x59, 0x10059 });
        putMapping('Ý', new int[] { ALTGR_PRESS, 0x225, 0x10225, ALTGR_RELEASE, SHIFT_PRESS, 0x59, 0x10059 });
        // Tilde letters use 0x3d, the key that gives '~' alone, to form 'ã', 'ñ' and 'õ' from
        // codes 0x41, 0x4e and 0x4f.
        putMapping('ã', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, 0x41, 0x10041 });
        putMapping('Ã', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, SHIFT_PRESS, 0x41, 0x10041 });
        putMapping('ñ', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, 0x4e, 0x1004e });
        putMapping('Ñ', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, SHIFT_PRESS, 0x4e, 0x1004e });
        putMapping('õ', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, 0x4f, 0x1004f });
        putMapping('Õ', new int[] { ALTGR_PRESS, 0x3d, 0x1003d, ALTGR_RELEASE, SHIFT_PRESS, 0x4f, 0x1004f });
    }
}
