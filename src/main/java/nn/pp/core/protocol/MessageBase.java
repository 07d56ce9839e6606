package nn.pp.core.protocol;

/**
 * An outgoing message under this package's name; see nn.pp.core.io.MessageBuffer.
 */
public class MessageBase extends nn.pp.core.io.MessageBuffer
{
}
