package obmevex.impl.rfb;

/**
 * {@link EncodingUtil#decode} under the name one protocol version uses.
 */
public class PixelBits {

    /**
     * Returns the decoded encoding field itself, exactly as EncodingUtil.decode does.
     */
    public static int depth(int encoding) {
        return EncodingUtil.decode(encoding);
    }
}
