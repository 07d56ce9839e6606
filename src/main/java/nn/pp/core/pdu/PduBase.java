package nn.pp.core.pdu;

/**
 * An outgoing message under this package's name; see nn.pp.core.io.MessageBuffer.
 */
public class PduBase extends nn.pp.core.io.MessageBuffer
{
}
