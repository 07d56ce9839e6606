package nn.pp.obmevex;

/**
 * Hears the mouse events the console sends to the device, in three categories.
 */
public interface MouseEventListener {
    /**
     * The categories a listener is registered for; each value is one bit and they can be combined
     * with OR.
     */
    public static final int ABSOLUTE_MOVES = 1;
    /**
     * Each category is its own bit; ABSOLUTE_MOVES | WHEEL_MOVES = 5 selects two of them.
     */
    public static final int RELATIVE_MOVES = 2;
    public static final int WHEEL_MOVES = 4;
    /**
     * Mask of all three bits, 1 | 2 | 4 = 7.
     */
    public static final int ALL = 0x07;

    public void mouseMoved(int x, int y, int buttons);

    public void mouseMovedRelative(int dx, int dy, int buttons);

    public void mouseWheelMoved(int rotation, int buttons);
}
