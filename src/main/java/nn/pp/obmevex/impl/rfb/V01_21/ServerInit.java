/*
 * Reads the server's init message into public fields: an optional type byte, the endian flag and
 * the screen size. It then skips one 16-bit and two 32-bit values, reads the pixel format fields
 * and a secure flag, and ends by consuming three pad bytes.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;

public class ServerInit extends MessageBuffer {
    public boolean bigEndian;
    public int width;
    public int height;
    public int bitsPerPixel;
    public int depth;
    public boolean trueColor;
    public boolean secure;
    public int redMax;
    public int greenMax;
    public int blueMax;
    public int redShift;
    public int greenShift;
    public int blueShift;
    private byte[] padding;

    public ServerInit() {
        // This buffer is reused on every read to take in the three pad bytes.
        padding = new byte[3];
    }

    public void readFrom(DataInput input, boolean verbose) throws IOException {
        if (!verbose) {
            input.readCard8();
        }
        bigEndian = input.readCard8() != 0;
        width = input.readCard16();
        height = input.readCard16();
        // These three values are read only to move past them in the stream; nothing keeps them.
        input.readCard16();
        input.readCard32();
        input.readCard32();
        bitsPerPixel = input.readCard8();
        depth = input.readCard8();
        // Any non-zero byte counts as true for these flags.
        trueColor = input.readCard8() != 0;
        secure = input.readCard8() != 0;
        redMax = input.readCard16();
        greenMax = input.readCard16();
        blueMax = input.readCard16();
        redShift = input.readCard8();
        greenShift = input.readCard8();
        blueShift = input.readCard8();
        input.readBytes(padding);
    }
}
