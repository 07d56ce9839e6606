package nn.pp.core.protocol;

/**
 * The message reader under this package's name; see nn.pp.core.io.DataInput.
 */
public interface DataInput extends nn.pp.core.io.MessageInput
{
}
