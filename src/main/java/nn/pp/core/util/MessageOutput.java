package nn.pp.core.util;

/**
 * The message sender under this name; see nn.pp.core.io.Session.
 */
public interface MessageOutput extends nn.pp.core.io.MessageWriter
{
}
