package obmevex.impl.rfb;

/**
 * {@link EncodingUtil#decode} under the name one protocol version uses.
 */
public class PixelUtils {

    /**
     * Returns the decoded encoding field itself, exactly as EncodingUtil.decode does.
     */
    public static int getDepth(int encoding) {
        return EncodingUtil.decode(encoding);
    }
}
