package nn.pp.core.io;

import java.io.IOException;

/**
 * The reads that message readers make on the device's stream, all big-endian. The reader
 * interfaces of the other protocol packages are this one under their own names.
 */
public interface MessageInput extends java.io.DataInput
{
    int read() throws IOException;

    int read(byte[] b) throws IOException;

    /**
     * Hands bytes read ahead back, so the next reads return them first.
     */
    void unread(byte[] b, int offset, int length);

    void readBytes(byte[] b) throws IOException;

    /**
     * In DataInput, Card, U and Unsigned names read unsigned values, while S, Int and Word names
     * read signed ones.
     */
    int readCard8() throws IOException;

    int readFlags() throws IOException;

    int readCard16() throws IOException;

    /**
     * 32-bit unsigned values come back as long, so values above 2147483647 stay positive.
     */
    long readCard32() throws IOException;

    int readInt32() throws IOException;

    int readLength() throws IOException;

    int readU8() throws IOException;

    int readU16() throws IOException;

    long readU32() throws IOException;

    int readS8() throws IOException;

    int readS32() throws IOException;

    long readUnsignedInt() throws IOException;

    int readUByte() throws IOException;

    int readUShort() throws IOException;

    /**
     * A signed 32-bit value (the 16-bit writeWord of MessageBuffer is not its inverse).
     */
    int readWord() throws IOException;

    long readSampleRate() throws IOException;

    /**
     * Size and data length are one byte each, while readLength reads two.
     */
    int readSize() throws IOException;

    int readDataLength() throws IOException;

    int readReserved() throws IOException;

    void skipByte() throws IOException;

    /**
     * Skips the header bytes after a message's type byte; their number is set per connection.
     */
    void skipHeader() throws IOException;

    /**
     * Always two bytes, returned, unlike skipHeader, whose width is set per connection.
     */
    int readHeader() throws IOException;

    void skipReserved() throws IOException;

    /**
     * Reserved and padding each drop two bytes.
     */
    void skipPadding() throws IOException;
}
