package nn.pp.core.util;

/**
 * The message reader under this package's name; see nn.pp.core.io.DataInput.
 */
public interface MessageInput extends nn.pp.core.io.MessageInput
{
}
