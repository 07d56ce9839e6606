package nn.pp.core.io;

/**
 * An outgoing message under this package's name; see nn.pp.core.io.MessageBuffer.
 */
public class Message extends MessageBuffer
{
}
