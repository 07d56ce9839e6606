/*
 * Reads the device's fields as big-endian values through a chain of streams: the wrapped stream
 * sits under a byte counter, which sits under a pushback buffer that the DataInputStream reads
 * from. The many read methods give the width names of several message interfaces, each mapping
 * onto one DataInputStream read, with unsigned results widened. Because the counter sits below the
 * pushback buffer, bytes handed back and read again are counted only once. The counter's add and
 * take share one lock, so a take never loses bytes added at the same time.
 */
package nn.pp.core.io;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;

/**
 * Reads the device's messages, big-endian. Up to 64 KiB read ahead can be handed back with
 * unread; getReadSpeed() reports and clears the count of bytes taken from the wrapped stream.
 */
public class DataInput extends DataInputStream implements MessageInput, nn.pp.core.protocol.DataInput,
        nn.pp.core.pdu.DataInput, nn.pp.core.util.MessageInput, remote.console.core.io.DataInput
{
    private final Counter counter;
    private final int headerBytes;

    public DataInput(InputStream in)
    {
        // One header byte by default.
        this(in, 1);
    }

    /**
     * @param headerBytes the width skipHeader() skips: 1 for media PDUs, 2 for smart card messages
     */
    public DataInput(InputStream in, int headerBytes)
    {
        // Java needs the super call first, so the counter is built here and passed on, letting the
        // same counter be wrapped and kept in a field.
        this(new Counter(in), headerBytes);
    }

    private DataInput(Counter counter, int headerBytes)
    {
        // Pushback sits outside the counter, so re-read bytes come from its buffer and are not
        // counted again.
        super(new Pushback(counter));
        this.counter = counter;
        this.headerBytes = headerBytes;
    }

    public int getReadSpeed()
    {
        return counter.take();
    }

    public void unread(byte[] b, int offset, int length)
    {
        try
        {
            ((PushbackInputStream)in).unread(b, offset, length);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public void readBytes(byte[] b) throws IOException { readFully(b); }

    public int readCard8() throws IOException { return readUnsignedByte(); }

    public int readFlags() throws IOException { return readUnsignedByte(); }

    public int readCard16() throws IOException { return readUnsignedShort(); }

    /**
     * Masking gives the unsigned value: all four bytes 0xFF read as -1 and return 4294967295.
     */
    public long readCard32() throws IOException { return readInt() & 0xffffffffL; }

    public int readInt32() throws IOException { return readInt(); }

    public int readLength() throws IOException { return readUnsignedShort(); }

    public int readU8() throws IOException { return readUnsignedByte(); }

    public int readU16() throws IOException { return readUnsignedShort(); }

    public long readU32() throws IOException { return readCard32(); }

    public int readS8() throws IOException { return readByte(); }

    public int readS32() throws IOException { return readInt(); }

    public long readUnsignedInt() throws IOException { return readCard32(); }

    public int readUByte() throws IOException { return readUnsignedByte(); }

    public int readUShort() throws IOException { return readUnsignedShort(); }

    public int readWord() throws IOException { return readInt(); }

    public long readSampleRate() throws IOException { return readCard32(); }

    public int readSize() throws IOException { return readUnsignedByte(); }

    public int readDataLength() throws IOException { return readUnsignedByte(); }

    /**
     * Reads four bytes, while skipReserved and skipPadding below take two.
     */
    public int readReserved() throws IOException { return readInt(); }

    public void skipByte() throws IOException { readByte(); }

    public void skipHeader() throws IOException
    {
        // Consumes one or two bytes, as set at construction.
        for(int i = 0; i < headerBytes; i++) readByte();
    }

    /**
     * Always reads two bytes, whatever headerBytes is.
     */
    public int readHeader() throws IOException { return readUnsignedShort(); }

    public void skipReserved() throws IOException { readUnsignedShort(); }

    public void skipPadding() throws IOException { readUnsignedShort(); }

    private static final class Pushback extends PushbackInputStream
    {
        Pushback(InputStream in)
        {
            super(in, 65536);
        }

        /**
         * Bytes handed back are returned alone, so a read-ahead does not wait on the wrapped stream
         * while they last.
         */
        @Override
        public int read(byte[] b, int offset, int length) throws IOException
        {
            // buf.length - pos is the number of handed-back bytes still held; after unreading 10
            // bytes held is 10, so a read of 100 returns only those 10. When held is 0 the full
            // length goes on to the wrapped stream.
            int held = buf.length - pos;
            return super.read(b, offset, held > 0 ? Math.min(length, held) : length);
        }
    }

    private static final class Counter extends FilterInputStream
    {
        private int count;

        Counter(InputStream in)
        {
            super(in);
        }

        @Override
        public int read() throws IOException
        {
            int b = in.read();
            // End of stream (-1) adds nothing.
            if(b >= 0) add(1);
            return b;
        }

        @Override
        public int read(byte[] b, int offset, int length) throws IOException
        {
            int n = in.read(b, offset, length);
            if(n > 0) add(n);
            return n;
        }

        @Override
        public long skip(long n) throws IOException
        {
            long skipped = in.skip(n);
            // Bytes skipped are counted as read, since they were taken from the wrapped stream.
            add((int)skipped);
            return skipped;
        }

        private synchronized void add(int n)
        {
            count += n;
        }

        synchronized int take()
        {
            // Returns the count since the last take and starts it again from zero.
            int n = count;
            count = 0;
            return n;
        }
    }
}
