/*
 * Base for rectangle decoders: subclasses implement decodeRect to fill an int pixel array and may
 * read input through readByte, which pulls up to 64 KiB at a time into a private buffer. Since
 * that buffer can hold bytes past the rectangle, flushBuffered must run before the input is read
 * any other way.
 */
package obmevex.impl.rfb;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Logger;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.RCException;

public abstract class RectDecoder {

    protected Logger logger;
    protected RfbHandler handler;

    public RectDecoder(Logger logger, RfbHandler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    public abstract void decodeRect(DataInput input, int[] pixels, int x, int y, int width, int height, int bufferWidth, int bufferHeight, int offset, int scanline, int encoding, PixelFormat format) throws IOException, RCException;

    private int bufferSize = 65536;
    private byte[] buffer = new byte[this.bufferSize];
    private int bufferLimit = 0;
    private int bufferPos = 0;

    protected final int readByte(DataInput input) throws IOException {
        if (this.bufferLimit - this.bufferPos <= 0) {
            this.bufferLimit = input.read(this.buffer);
            this.bufferPos = 0;
            // A read of zero or fewer bytes leaves the buffer empty and throws EOFException. Each
            // byte is returned as 0 to 255.
            if (this.bufferLimit <= 0) {
                this.bufferLimit = 0;
                throw new EOFException();
            }
        }

        return this.buffer[this.bufferPos++] & 0xff;
    }

    // hands the bytes read ahead but not consumed back to the input
    protected final void flushBuffered(DataInput input) {
        input.unread(this.buffer, this.bufferPos, this.bufferLimit - this.bufferPos);
        this.bufferLimit = 0;
        this.bufferPos = 0;
    }
}
