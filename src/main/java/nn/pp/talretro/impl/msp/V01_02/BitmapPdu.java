package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * Bitmap PDU - client side.
 */
public class BitmapPdu extends PduWriter
{
    /**
     * Image data buffer.
     */
    public byte[] imageData = null;
    /**
     * Image width.
     */
    public int width;
    /**
     * Image height.
     */
    public int height;
    /**
     * Time stamp.
     */
    public long timestamp;

    /**
     * Grows the buffer only when it is too small and never shrinks it. A smaller image leaves old
     * bytes past its end.
     */
    private void ensureBuffer(int size)
    {
        if (imageData == null || imageData.length < size)
            imageData = new byte[size];
    }

    /**
     * Writes PDU.
     *
     * @param sink     sink to write to
     * @param encoding encoding
     * @param width    image width
     * @param height   image height
     * @param image    image data
     * @throws IOException if some problems occurred
     */
    public void writeImage(PduSink sink, int encoding, int width, int height, byte[] image) throws IOException
    {
        // Layout: type 2, encoding byte, width and height as u16, a zero u16, a zero u32, then
        // width*height bytes.
        write(2);
        writeByte(encoding & 0xFF);
        writeUnsignedShort(width);
        writeUnsignedShort(height);
        writeShort(0);
        writeInt(0);
        // A zero dimension sends the header only, and image is not read.
        if (width != 0 && height != 0)
        {
            write(image, 0, width * height);
        }
        sink.send(this);
    }

    /**
     * Reads image from input.
     *
     * @param input      input to read from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occured
     */
    public void readImageHeader(DataInput input, boolean headerRead) throws IOException
    {
        // Field order must match writeImage: encoding, width, height, reserved u16, then the
        // timestamp as u32.
        if (!headerRead)
            input.skipHeader();
        input.readUByte();
        width = input.readUShort() & 0xffff;
        height = input.readUShort() & 0xffff;
        input.readUShort();
        // Masking keeps the 32-bit timestamp unsigned, so 0xFFFFFFFF becomes 4294967295 and not
        // -1.
        timestamp = input.readInt() & 0xffffffffL;
        // The multiply is done in long: 65535*65535 = 4294836225 would overflow an int.
        long size = (long) width * height;
        if (size > Integer.MAX_VALUE)
            throw new IOException("Invalid image size: " + width + "x" + height); // NOI18N
        ensureBuffer((int) size);
        input.readFully(imageData, 0, (int) size);
    }
}
