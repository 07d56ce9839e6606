package nn.pp.core.io;

/**
 * The message sender under this name; see nn.pp.core.io.Session.
 */
public interface DataOutput extends MessageWriter
{
}
