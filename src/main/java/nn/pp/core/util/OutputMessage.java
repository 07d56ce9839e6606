package nn.pp.core.util;

/**
 * An outgoing message under this package's name; see nn.pp.core.io.MessageBuffer.
 */
public class OutputMessage extends nn.pp.core.io.MessageBuffer
{
}
