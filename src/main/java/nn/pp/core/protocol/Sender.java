package nn.pp.core.protocol;

/**
 * The message sender under this name; see nn.pp.core.io.Session.
 */
public interface Sender extends nn.pp.core.io.MessageWriter
{
}
