/*
 * Builds a character table that gives each listed character the key strokes that type it, on top
 * of the entries AsciiCharTable loads. Each array holds, in order, modifier flags from
 * KeyModifierConstants (0x20000 and up) and key codes. A code alone is the press, and the same
 * code plus 0x10000 is the release, as 0x36 then 0x10036. Many characters are one AltGr chord.
 * Accented letters without one are a dead key stroke, then MODIFIERS_RESTORE, then the base
 * letter, and an accent by itself is its dead key followed by 0x20.
 */
package nn.pp.obmevex.impl.keymap;

/**
 * Char map with the AltGr layer and the dead key sequences for accentuated
 * characters.
 */
public class AccentKeyMap extends AsciiCharTable
    implements KeyModifierConstants, nn.pp.core.layout.CharacterMap
{
    /**
     * Runs AsciiCharTable's loadMappings through super before any putMapping here, so these
     * entries are added after the parent's.
     */
    @Override
    public void loadMappings()
    {
        super.loadMappings();

        // '^' asks for Shift pressed and AltGr released, so 0x36 acts as the dead key that 'â' and
        // the other circumflex entries below also use, and the 0x20 press and release that follows
        // completes it; with AltGr and no Shift, 0x36 gives '¼' instead.
        putMapping('^', new int[] { SHIFT_PRESS, ALTGR_RELEASE, 0x36, 0x10036, 0x20, 0x10020 });

        // Unshifted AltGr layer of the digit row, where 0x31 to 0x30 are the keys '1' to '0'.
        putMapping('¡', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x31, 0x10031 });
        putMapping('²', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x32, 0x10032 });
        putMapping('³', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x33, 0x10033 });
        putMapping('¤', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x34, 0x10034 });
        putMapping('€', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x35, 0x10035 });
        putMapping('¼', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x36, 0x10036 });
        putMapping('½', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x37, 0x10037 });
        putMapping('¾', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x38, 0x10038 });
        putMapping('‘', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x39, 0x10039 });
        putMapping('’', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x30, 0x10030 });
        // SHIFT_PRESS with ALTGR_PRESS picks a different symbol on the same digit key than
        // SHIFT_RELEASE with ALTGR_PRESS does.
        putMapping('¹', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x31, 0x10031 });
        // Shift+AltGr on the other digit codes is used for the dead keys further down: 0x33 for
        // macron, 0x39 for breve, 0x38 for ogonek, 0x32 for double acute and 0x30 for ring.
        putMapping('£', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x34, 0x10034 });

        // AltGr letters carry no Shift flag, and each upper-case entry repeats its lower-case
        // array exactly, so the array alone does not set the case. Symbols that share a key, such
        // as 'ß' and '§' on 0x53 or '©' and '¢' on 0x43, are told apart by SHIFT_RELEASE and
        // SHIFT_PRESS instead.
        putMapping('ä', new int[] { ALTGR_PRESS, 0x51, 0x10051 });
        putMapping('Ä', new int[] { ALTGR_PRESS, 0x51, 0x10051 });
        putMapping('å', new int[] { ALTGR_PRESS, 0x57, 0x10057 });
        putMapping('Å', new int[] { ALTGR_PRESS, 0x57, 0x10057 });
        putMapping('é', new int[] { ALTGR_PRESS, 0x45, 0x10045 });
        putMapping('É', new int[] { ALTGR_PRESS, 0x45, 0x10045 });
        putMapping('®', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x52, 0x10052 });
        putMapping('þ', new int[] { ALTGR_PRESS, 0x54, 0x10054 });
        putMapping('Þ', new int[] { ALTGR_PRESS, 0x54, 0x10054 });
        putMapping('ü', new int[] { ALTGR_PRESS, 0x59, 0x10059 });
        putMapping('Ü', new int[] { ALTGR_PRESS, 0x59, 0x10059 });
        putMapping('ú', new int[] { ALTGR_PRESS, 0x55, 0x10055 });
        putMapping('Ú', new int[] { ALTGR_PRESS, 0x55, 0x10055 });
        putMapping('í', new int[] { ALTGR_PRESS, 0x49, 0x10049 });
        putMapping('Í', new int[] { ALTGR_PRESS, 0x49, 0x10049 });
        putMapping('ó', new int[] { ALTGR_PRESS, 0x4f, 0x1004f });
        putMapping('Ó', new int[] { ALTGR_PRESS, 0x4f, 0x1004f });
        putMapping('ö', new int[] { ALTGR_PRESS, 0x50, 0x10050 });
        putMapping('Ö', new int[] { ALTGR_PRESS, 0x50, 0x10050 });
        putMapping('á', new int[] { ALTGR_PRESS, 0x41, 0x10041 });
        putMapping('Á', new int[] { ALTGR_PRESS, 0x41, 0x10041 });
        putMapping('ß', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x53, 0x10053 });
        putMapping('§', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x53, 0x10053 });
        putMapping('ð', new int[] { ALTGR_PRESS, 0x44, 0x10044 });
        putMapping('Ð', new int[] { ALTGR_PRESS, 0x44, 0x10044 });
        putMapping('ø', new int[] { ALTGR_PRESS, 0x4c, 0x1004c });
        putMapping('Ø', new int[] { ALTGR_PRESS, 0x4c, 0x1004c });
        putMapping('æ', new int[] { ALTGR_PRESS, 0x5a, 0x1005a });
        putMapping('Æ', new int[] { ALTGR_PRESS, 0x5a, 0x1005a });
        putMapping('©', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x43, 0x10043 });
        putMapping('¢', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x43, 0x10043 });
        putMapping('ñ', new int[] { ALTGR_PRESS, 0x4e, 0x1004e });
        putMapping('Ñ', new int[] { ALTGR_PRESS, 0x4e, 0x1004e });
        putMapping('µ', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x4d, 0x1004d });
        // These four release AltGr and add 0x20 after the key, using the same strokes that act as
        // dead keys further down: 0xc0 with Shift for '~' and 'ã', 0xc0 without Shift for '`' and
        // 'à', 0xde without Shift for '\'', and 0xde with Shift for '"' and 'ë'.
        putMapping('~', new int[] { SHIFT_PRESS, ALTGR_RELEASE, 0xc0, 0x100c0, 0x20, 0x10020 });
        putMapping('\'', new int[] { SHIFT_RELEASE, ALTGR_RELEASE, 0xde, 0x100de, 0x20, 0x10020 });
        putMapping('`', new int[] { SHIFT_RELEASE, ALTGR_RELEASE, 0xc0, 0x100c0, 0x20, 0x10020 });
        putMapping('"', new int[] { SHIFT_PRESS, ALTGR_RELEASE, 0xde, 0x100de, 0x20, 0x10020 });

        // SHIFT_RELEASE separates each of these AltGr symbols from the SHIFT_PRESS entry on the
        // same code further down: for example, 0x3d gives '×' here and '÷' there, and 0x5c gives
        // '¬' and '¦'.
        putMapping('¥', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x2d, 0x1002d });
        putMapping('×', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x3d, 0x1003d });
        putMapping('«', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x5b, 0x1005b });
        putMapping('»', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x5d, 0x1005d });
        putMapping('¬', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x5c, 0x1005c });
        putMapping('¶', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x3b, 0x1003b });
        // AltGr on 0xde gives '´' here and '¨' with Shift, while without AltGr the same code is
        // the dead key for the diaeresis letters below.
        putMapping('´', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0xde, 0x100de });
        putMapping('ç', new int[] { ALTGR_PRESS, 0x2c, 0x1002c });
        putMapping('¿', new int[] { SHIFT_RELEASE, ALTGR_PRESS, 0x2f, 0x1002f });

        putMapping('÷', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x3d, 0x1003d });
        putMapping('¦', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x5c, 0x1005c });
        putMapping('°', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x3b, 0x1003b });
        putMapping('¨', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0xde, 0x100de });
        putMapping('Ç', new int[] { ALTGR_PRESS, 0x2c, 0x1002c });

        // dead key followed by the base letter
        putMapping('à', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x41, 0x10041 });
        // The Shift flag before the dead key governs only that key. MODIFIERS_RESTORE (0x1E0000,
        // all four modifier bits) comes before the letter, which takes no flag of its own, so each
        // upper-case entry here repeats its lower-case array.
        putMapping('À', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('â', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('Â', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x41, 0x10041 });
        // 0xc0 takes its accent from the Shift flag: SHIFT_RELEASE gives the grave forms such as
        // 'à', and SHIFT_PRESS gives the tilde forms 'ã' and 'õ'.
        putMapping('ã', new int[] { SHIFT_PRESS, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('Ã', new int[] { SHIFT_PRESS, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('è', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('È', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('ê', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('Ê', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x45, 0x10045 });
        // 0xde with SHIFT_PRESS is the diaeresis dead key for 'ë', 'ï' and 'ÿ', while 'ä', 'ö' and
        // 'ü' come from single AltGr chords above.
        putMapping('ë', new int[] { SHIFT_PRESS, 0xde, 0x100de, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('Ë', new int[] { SHIFT_PRESS, 0xde, 0x100de, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('ÿ', new int[] { SHIFT_PRESS, 0xde, 0x100de, MODIFIERS_RESTORE, 0x59, 0x10059 });
        // Unlike the entries around it, this one has no modifier flag before the dead key and no
        // MODIFIERS_RESTORE before the letter.
        putMapping('ý', new int[] { 0xde, 0x100de, 0x59, 0x10059 });
        // Here the flag comes after the dead key, so SHIFT_PRESS applies only to the letter key.
        putMapping('Ý', new int[] { 0xde, 0x100de, SHIFT_PRESS, 0x59, 0x10059 });

        // Across the dead key entries, the letter code depends only on the base vowel: 0x41 for
        // every a, 0x45 for e, 0x49 for i, 0x4f for o and 0x55 for u.
        putMapping('ù', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('Ù', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('û', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('Û', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('ì', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('Ì', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('î', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('Î', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('ï', new int[] { SHIFT_PRESS, 0xde, 0x100de, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('Ï', new int[] { SHIFT_PRESS, 0xde, 0x100de, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('ò', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('Ò', new int[] { SHIFT_RELEASE, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('ô', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('Ô', new int[] { SHIFT_PRESS, 0x36, 0x10036, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('õ', new int[] { SHIFT_PRESS, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('Õ', new int[] { SHIFT_PRESS, 0xc0, 0x100c0, MODIFIERS_RESTORE, 0x4f, 0x1004f });

        // macron
        putMapping('¯', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, 0x20, 0x10020 });
        // Each macron letter presses the same Shift+AltGr 0x33 stroke as '¯', then
        // MODIFIERS_RESTORE and the letter where '¯' has 0x20.
        putMapping('ā', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('Ā', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('ē', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('Ē', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('ī', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('Ī', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('ō', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('Ō', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('ū', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('Ū', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x33, 0x10033, MODIFIERS_RESTORE, 0x55, 0x10055 });
        // breve
        putMapping('˘', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, 0x20, 0x10020 });
        // Breve follows the macron pattern on 0x39 and adds code 0x47 for 'ğ' and 'Ğ'.
        putMapping('ă', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('Ă', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('ĕ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('Ĕ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('ĭ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('Ĭ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('ŏ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('Ŏ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('ŭ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('Ŭ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('ğ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x47, 0x10047 });
        putMapping('Ğ', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x39, 0x10039, MODIFIERS_RESTORE, 0x47, 0x10047 });

        // ogonek
        putMapping('˛', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, 0x38, 0x10038 });
        // '˛' by itself presses 0x38 a second time where the other lone accents press 0x20; the
        // letters follow the macron pattern on 0x38.
        putMapping('ą', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('Ą', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x41, 0x10041 });
        putMapping('ę', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('Ę', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x45, 0x10045 });
        putMapping('į', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('Į', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x49, 0x10049 });
        putMapping('ų', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('Ų', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x38, 0x10038, MODIFIERS_RESTORE, 0x55, 0x10055 });

        // double acute
        putMapping('˝', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x32, 0x10032, 0x20, 0x10020 });
        // Double acute on 0x32 is given only for codes 0x4f and 0x55.
        putMapping('ő', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x32, 0x10032, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('Ő', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x32, 0x10032, MODIFIERS_RESTORE, 0x4f, 0x1004f });
        putMapping('ű', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x32, 0x10032, MODIFIERS_RESTORE, 0x55, 0x10055 });
        putMapping('Ű', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x32, 0x10032, MODIFIERS_RESTORE, 0x55, 0x10055 });

        // These repeat the earlier 'å' and 'Å' arrays value for value, so either entry yields the
        // same strokes.
        putMapping('å', new int[] { ALTGR_PRESS, 0x57, 0x10057 });
        putMapping('Å', new int[] { ALTGR_PRESS, 0x57, 0x10057 });

        // ring
        putMapping('ů', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x30, 0x10030, MODIFIERS_RESTORE, 0x55, 0x10055 });
        // Ring on 0x30 follows the same pattern, for code 0x55 only.
        putMapping('Ů', new int[] { SHIFT_PRESS, ALTGR_PRESS, 0x30, 0x10030, MODIFIERS_RESTORE, 0x55, 0x10055 });
    }
}
