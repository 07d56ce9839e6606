package nn.pp.core.io;

import java.io.IOException;

/**
 * Puts one whole message on the wire. The sender interfaces of the other protocol packages are
 * this one under their own names.
 */
public interface MessageWriter
{
    /**
     * In Session, send is synchronized, so concurrent messages never interleave.
     */
    void send(BufferedOutputWriter message) throws IOException;
}
