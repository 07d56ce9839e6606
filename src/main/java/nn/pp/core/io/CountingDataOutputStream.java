/*
 * Wraps an output stream with DataOutputStream methods, keeps a tally of bytes sent through its
 * own write overrides, and adds big- and little-endian writers for 16-, 32- and 64-bit values. The
 * writers declared here all go through write(int), which forwards to the wrapped stream and then
 * adds to count under the object's lock. takeCount reads and clears that tally as one step.
 * drainFrom copies a buffered writer's bytes into this stream and then flushes.
 */
package nn.pp.core.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingDataOutputStream extends DataOutputStream
{
    private OutputStream out;
    /**
     * Bytes passed on since the last takeCount.
     */
    private int count;

    public CountingDataOutputStream(OutputStream out)
    {
        super(out);
        this.out = out;
    }

    public OutputStream getOut()
    {
        return out;
    }

    @Override
    public void write(int b) throws IOException
    {
        out.write(b);
        // Counted only after the wrapped write returns, so a write that throws adds nothing.
        synchronized(this) { ++count; }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        // Zero-length writes return before touching the wrapped stream.
        if(length == 0) return;
        out.write(buffer, offset, length);
        synchronized(this) { count += length; }
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    public final void writeShortBE(final int v) throws IOException
    {
        // Only the low 16 bits of v are sent, high byte first: 0x1234 gives 0x12 then 0x34.
        write((v >> 8) & 0xff);
        write(v & 0xff);
    }

    public final void writeShortLE(final int v) throws IOException
    {
        write(v & 0xff);
        write((v >> 8) & 0xff);
    }

    public final void writeIntBE(final long v) throws IOException
    {
        // The low 32 bits are sent, so the long can carry unsigned values up to 0xFFFFFFFF.
        write((int)((v >> 24) & 0xffL));
        write((int)((v >> 16) & 0xffL));
        write((int)((v >> 8) & 0xffL));
        write((int)(v & 0xffL));
    }

    public final void writeIntLE(final long v) throws IOException
    {
        write((int)(v & 0xffL));
        write((int)((v >> 8) & 0xffL));
        write((int)((v >> 16) & 0xffL));
        write((int)((v >> 24) & 0xffL));
    }

    public final void writeLongBE(final long v) throws IOException
    {
        write((int)((v >> 56) & 0xffL));
        write((int)((v >> 48) & 0xffL));
        write((int)((v >> 40) & 0xffL));
        write((int)((v >> 32) & 0xffL));
        write((int)((v >> 24) & 0xffL));
        write((int)((v >> 16) & 0xffL));
        write((int)((v >> 8) & 0xffL));
        write((int)(v & 0xffL));
    }

    public final void writeLongLE(final long v) throws IOException
    {
        write((int)(v & 0xffL));
        write((int)((v >> 8) & 0xffL));
        write((int)((v >> 16) & 0xffL));
        write((int)((v >> 24) & 0xffL));
        write((int)((v >> 32) & 0xffL));
        write((int)((v >> 40) & 0xffL));
        write((int)((v >> 48) & 0xffL));
        write((int)((v >> 56) & 0xffL));
    }

    public final void drainFrom(BufferedOutputWriter writer) throws IOException
    {
        // writeTo resets the writer's buffer, so each byte is sent once, and it arrives through
        // write(byte[],int,int), which counts it here.
        writer.writeTo(this);
        flush();
    }

    public synchronized int takeCount()
    {
        // Uses the same lock as the write counters, so no increment falls between the read and the
        // clear.
        int n = count;
        count = 0;
        return n;
    }

}
