package nn.pp.core.io;

import java.io.IOException;

/**
 * An outgoing message, built big-endian in memory and then handed whole to a sender. The many
 * names below are the widths the message classes use.
 */
public class MessageBuffer extends BufferedOutputWriter
{
    /**
     * Every 16-bit name here writes through writeShort. Card, int, unsigned and dimension differ
     * only in name.
     */
    public void writeCard16(int v) throws IOException { writeShort(v); }

    public void writeInt16(int v) throws IOException { writeShort(v); }

    public void writeInt32(int v) throws IOException { writeInt(v); }

    public void putShort(int v) throws IOException { writeShort(v); }

    public void putInt(int v) throws IOException { writeInt(v); }

    public void writeUnsignedShort(int v) throws IOException { writeShort(v); }

    public void writeUnsignedInt(long v) throws IOException { writeIntBE(v); }

    public void writeDimension(int v) throws IOException { writeShort(v); }

    /**
     * readLength reads these same two bytes back as unsigned.
     */
    public void writeLength(int v) throws IOException { writeShort(v); }

    /**
     * 16 bits (the reader's readWord is 32 bits: the two are not inverses).
     */
    public void writeWord(int v) throws IOException { writeShort(v); }

    /**
     * The same write as writeUnsignedInt; readSampleRate takes it back as a 32-bit unsigned value.
     */
    public void writeSampleRate(long v) throws IOException { writeIntBE(v); }
}
