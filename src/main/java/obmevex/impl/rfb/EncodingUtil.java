package obmevex.impl.rfb;

/**
 * Unpacks a rectangle's encoding word: the low byte is the base encoding, bits 8-11 mark a
 * sub-encoding, bits 12-15 hold the field decoded here, bit 17 is a flag.
 */
public class EncodingUtil {

    /**
     * Every other decode name in this package delegates here; changing this changes them all.
     */
    public static int decode(int encoding) {
        return RfbConstants.nibbleAt12(encoding);
    }
}
