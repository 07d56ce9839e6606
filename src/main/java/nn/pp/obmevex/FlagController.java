package nn.pp.obmevex;

/**
 * Allows individual flag control via bitmap-like structure
 */
public interface FlagController {
    /**
     * The two name sets share values, so FIRST_FLAG equals LOW_FLAG and so on; each value is one
     * bit and they can be combined with OR.
     */
    public static final int FIRST_FLAG = 1;
    public static final int SECOND_FLAG = 2;
    public static final int THIRD_FLAG = 4;
    public static final int LOW_FLAG = 1;
    public static final int MID_FLAG = 2;
    public static final int HIGH_FLAG = 4;
    /**
     * Mask of all three bits, 1 | 2 | 4 = 7.
     */
    public static final int ALL = 0x07;

    public void setFlags(int index, int flags, int status);

    public void clearFlags(int index, int flags, int status);

    public void setFlag(int index, int status);
}
