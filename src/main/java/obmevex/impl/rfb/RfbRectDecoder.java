/*
 * Abstract base for RFB rectangle decoders that turns 8-bit and 16-bit pixel data into int RGB
 * values in a frame buffer. The first constructor call fills two static lookup tables from colour
 * models. The unpack and fill helpers read those tables, and subclasses implement decodeRect on
 * top of them. The tables and their flag are static, so every decoder instance shares them.
 */
package obmevex.impl.rfb;

import java.awt.image.DirectColorModel;
import java.io.IOException;
import java.util.logging.Logger;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.RCException;

public abstract class RfbRectDecoder
    extends RectDecoder
{
    public RfbRectDecoder(Logger log, RfbHandler rfb) {
        super(log, rfb);
        // the lookup tables are shared by all decoders and built only once
        if (!initialized) {
            palette8 = new int[256];
            for (int i = 0; i < 256; i++) {
                palette8[i] = rgb332Model.getRGB(i);
            }
            // One entry per possible 16-bit value, so any two-byte index is in range.
            palette16 = new int[65536];
            for (int i = 0; i < 65536; i++) {
                palette16[i] = rgb565Model.getRGB(i);
            }
            initialized = true;
        }
    }

    @Override
    public abstract void decodeRect(DataInput in,
                                    int[] buffer, int offset, int scanlineStride,
                                    int x, int y,
                                    int width, int height,
                                    int highestX, int highestY,
                                    int encoding,
                                    PixelFormat format)
        throws IOException, RCException;

    /**
     * Input is read as one contiguous run of width*height bytes, while output rows advance by
     * scanlineStride from offset.
     */
    protected final void unpack8Bit(int[] buffer, byte[] input, int offset,
                                    int width, int height, int scanlineStride) {
        int inroff = 0;
        int outroff = offset;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = input[inroff++] & 0xff;
                buffer[outroff++] = palette8[i];
            }
            // Skips the gap between the rectangle's right edge and the next row start; for
            // example, width 3, stride 10 and offset 0 write 0..2, then jump to 10.
            outroff += scanlineStride - width;
        }
    }

    /**
     * Same row walk as unpack8Bit, but it takes two input bytes per pixel.
     */
    protected final void unpack16Bit(int[] buffer, byte[] input, int offset,
                                     int width, int height, int scanlineStride,
                                     boolean bigEndian) {
        int inroff = 0;
        int outroff = offset;
        for (int y = 0; y < height; y++) {
            int i;
            for (int x = 0; x < width; x++) {
                // bigEndian picks which byte is high; bytes 0x12, 0x34 give 0x1234 when big-endian
                // and 0x3412 otherwise.
                if (bigEndian) {
                    i = ((input[inroff + 0] & 0xff) << 8) |
                        ((input[inroff + 1] & 0xff) << 0);
                }
                else {
                    i = ((input[inroff + 1] & 0xff) << 8) |
                        ((input[inroff + 0] & 0xff) << 0);
                }
                inroff += 2;
                buffer[outroff++] = palette16[i];
            }
            outroff += scanlineStride - width;
        }
    }

    /**
     * Indexes as iy*scanlineStride+ix from absolute x and y with no base offset, unlike the unpack
     * helpers; zero width or height writes nothing.
     */
    protected final void fillRect(int[] buffer,
                                  int value,
                                  int x, int y,
                                  int width, int height,
                                  int scanlineStride) {
        int xmin = x;
        int xmax = x + width;
        int ymin = y;
        int ymax = y + height;
        for (int iy = ymin; iy < ymax; iy++) {
            int idx = iy * scanlineStride;
            for (int ix = xmin; ix < xmax; ix++) {
                buffer[idx + ix] = value;
            }
        }
    }

    protected final void fillRectPalette8(int[] buffer, int value,
                                          int x, int y,
                                          int width, int height,
                                          int scanlineStride) {
        // Masking turns a negative byte value such as -1 into index 255.
        fillRect(buffer, palette8[value & 0xff], x, y, width, height, scanlineStride);
    }

    /**
     * value holds the two raw bytes of a single pixel, combined by the same byte-order rule as
     * unpack16Bit.
     */
    protected final void fillRectPixel16(int[] buffer, int[] value,
                                         int x, int y,
                                         int width, int height,
                                         int scanlineStride,
                                         boolean bigEndian) {
        int v;
        if (bigEndian) {
            v = ((value[0] & 0xff) << 8 |
                 (value[1] & 0xff) << 0);
        }
        else {
            v = ((value[1] & 0xff) << 8 |
                 (value[0] & 0xff) << 0);
        }
        fillRect(buffer, palette16[v], x, y, width, height, scanlineStride);
    }

    // 8 bit pixels laid out as BBGGGRRR
    private static DirectColorModel rgb332Model = new DirectColorModel(8, 0x07, 0x38, 0xc0);
    /**
     * Protected, so subclasses may index it directly; it stays null until the first constructor
     * runs.
     */
    protected static int[] palette8;

    /**
     * 16-bit pixels laid out as RRRRRGGGGGGBBBBB.
     */
    private static DirectColorModel rgb565Model = new DirectColorModel(16, 0xF800, 0x07E0, 0x001F);
    private static int[] palette16;

    /**
     * Set only after both tables are filled.
     */
    private static boolean initialized = false;
}
