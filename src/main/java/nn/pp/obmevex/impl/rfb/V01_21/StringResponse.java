package nn.pp.obmevex.impl.rfb.V01_21;

/**
 * The long text message under the name 01.26 uses.
 */
public class StringResponse extends StringReader {
}
