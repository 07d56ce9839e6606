package nn.pp.obmevex;

/**
 * The device's virtual media configuration: one value per drive slot.
 */
public class VirtualMediaConfig {
    private final int[] values;
    // No reader sets these: the configuration message carries no result, so it reads as success.
    private int resultCode;
    private String message;

    public VirtualMediaConfig(int[] values) {
        // The caller's array is kept as it is, not copied, so later changes to it show through
        // getValues.
        this.values = values;
    }

    /**
     * The device's values: the drive slot of the CD-ROM/ISO images, then the slot of the drives,
     * -1 for none.
     */
    public int[] getValues() {
        // A copy, so callers cannot alter the stored values.
        return values.clone();
    }

    /**
     * Negative on failure.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
