/*
 * Sends a pixel format message: type 0, three reserved bytes, bits per pixel, depth, endian and
 * true-colour flags as 1 or 0, three 16-bit colour maxima, three shift bytes, then three more
 * reserved bytes.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;
import obmevex.impl.rfb.PixelFormat;

public class PixelFormatMessage extends MessageBuffer {
    /**
     * Three zero bytes, used for both pad slots and never changed.
     */
    private byte[] reserved = new byte[3];

    public void writePixelFormat(Session session, PixelFormat pixelFormat) throws IOException {
        write(0);
        write(reserved);
        write(pixelFormat.bitsPerPixel);
        write(pixelFormat.depth);
        write((byte) (pixelFormat.bigEndian ? 1 : 0));
        write((byte) (pixelFormat.trueColour ? 1 : 0));
        writeCard16(pixelFormat.redMax);
        writeCard16(pixelFormat.greenMax);
        writeCard16(pixelFormat.blueMax);
        write(pixelFormat.redShift);
        write(pixelFormat.greenShift);
        write(pixelFormat.blueShift);
        write(reserved);
        session.send(this);
    }
}
