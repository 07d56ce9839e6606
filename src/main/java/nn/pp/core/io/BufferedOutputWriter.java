/*
 * Gathers written bytes in memory with counting, then copies them to another stream in one batch.
 */
package nn.pp.core.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BufferedOutputWriter extends CountingDataOutputStream
{
    /**
     * Field initializers run after the super constructor, so getOut already returns that in-memory
     * stream.
     */
    private ByteArrayOutputStream buffer = (ByteArrayOutputStream)getOut();

    public BufferedOutputWriter()
    {
        super(new ByteArrayOutputStream());
    }

    public final void writeTo(OutputStream stream) throws IOException
    {
        buffer.writeTo(stream);
        buffer.reset();
    }

}
