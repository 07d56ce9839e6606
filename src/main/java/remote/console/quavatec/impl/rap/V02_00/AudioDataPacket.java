/*
 * Decodes and encodes audio data packets: a type byte, a reserved byte and short, a stream format
 * handled by FormatCodec, a signed 32-bit byte count, then that many sample bytes. Reads reuse one
 * growing buffer, so readers must use length rather than buffer.length.
 */
package remote.console.quavatec.impl.rap.V02_00;

import java.io.IOException;

import app.quavatec.PcmFormat;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class AudioDataPacket extends PacketBuffer {
    public byte[] buffer;
    public int length;
    public PcmFormat format;

    private FormatCodec formatCodec;

    public AudioDataPacket() {
        super();

        buffer = null;
        formatCodec = new FormatCodec();
    }

    /**
     * Allocates only when the array is missing or too small, so a 100-byte read after a 4000-byte
     * read keeps the 4000-byte array.
     */
    private void ensureBuffer(int size) {
        if (buffer == null || buffer.length < size) {
            buffer = new byte[size];
        }
    }

    public void readData(DataInput in, boolean typeRead) throws IOException {
        if (!(typeRead)) {
            in.readUnsignedByte();
        }
        in.readUnsignedByte();
        in.readUnsignedShort();

        formatCodec.readFormat(in);
        format = formatCodec.format;

        length = in.readInt();
        if (length < 0) {
            throw new IOException("Invalid audio data length: " + length);
        }
        ensureBuffer(length);

        in.readFully(buffer, 0, length);
    }

    public void writeData(PacketWriter wb, int stream, PcmFormat format, byte[] data, int offset, int length) throws IOException {
        write(0x03);
        write(0x00);
        writeShort(0x00);

        formatCodec.writeFormat(this, stream, format);
        writeInt(length);

        write(data, offset, length);

        wb.writePacket(this);
    }
}
