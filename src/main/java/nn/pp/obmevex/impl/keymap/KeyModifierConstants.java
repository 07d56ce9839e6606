package nn.pp.obmevex.impl.keymap;

/**
 * Modifier flags used in the key sequences of the char maps.
 */
public interface KeyModifierConstants
{
    /**
     * Each flag is its own bit at 0x10000 or above. RELEASE has the same value as the release bit
     * added to the key codes, for example 0x10041; the others press or release Shift or AltGr, and
     * the combined ones put Shift, AltGr or both back as the user holds them.
     */
    public final static int RELEASE = 0x10000;
    public final static int SHIFT_PRESS = 0x20000;
    public final static int SHIFT_RELEASE = 0x40000;
    public final static int ALTGR_PRESS = 0x80000;
    public final static int ALTGR_RELEASE = 0x100000;
    public final static int SHIFT_RESTORE = SHIFT_RELEASE | SHIFT_PRESS;
    public final static int ALTGR_RESTORE = ALTGR_PRESS | ALTGR_RELEASE;
    /**
     * MODIFIERS_RESTORE sets all four modifier bits, 0x1E0000, and is used between a dead key and
     * its letter.
     */
    public final static int MODIFIERS_RESTORE = (SHIFT_PRESS|SHIFT_RELEASE|ALTGR_PRESS|ALTGR_RELEASE);
}
