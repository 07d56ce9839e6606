package obmevex.impl.rfb;

/**
 * {@link EncodingUtil#decode} under the name one protocol version uses.
 */
public class FlagDecoder {

    /**
     * Delegates, so any change to EncodingUtil.decode changes this result too.
     */
    public static int decode(int encoding) {
        return EncodingUtil.decode(encoding);
    }
}
