package nn.pp.obmevex.impl.keymap;

/**
 * Modifier flags used in the key sequences of the char maps.
 */
public interface KeyModifierConstants
{
    /**
     * Each flag is its own bit at 0x10000 or above, and they can be combined with '|'. BASE_LEVEL
     * has the same value as the release bit added to the key codes, for example 0x10041.
     */
    public final static int BASE_LEVEL = 0x10000;
    public final static int ALT_LEVEL = 0x20000;
    public final static int SHIFT_LEVEL = 0x40000;
    public final static int ALTGR_LEVEL = 0x80000;
    public final static int DEAD_LEVEL = 0x100000;
    public final static int SHIFT_ALT_LEVEL = SHIFT_LEVEL | ALT_LEVEL;
    public final static int ALTGR_DEAD_LEVEL = ALTGR_LEVEL | DEAD_LEVEL;
    /**
     * ALL_LEVELS sets all four modifier bits, 0x1E0000, and is used between a dead key and its
     * letter.
     */
    public final static int ALL_LEVELS = (ALT_LEVEL|SHIFT_LEVEL|ALTGR_LEVEL|DEAD_LEVEL);
}
