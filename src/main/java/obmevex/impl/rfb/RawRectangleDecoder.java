package obmevex.impl.rfb;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.core.io.DataInput;
import nn.pp.obmevex.RCException;

/**
 * Decodes raw encoded rectangles with 8 or 16 bit color depth.
 */
public class RawRectangleDecoder extends RawDecoder {
    /**
     * data storage.
     */
    private byte[] buffer3;

    /**
     * Constructor.
     *
     * @param logger
     *            logger
     * @param handler
     *            handler
     */
    public RawRectangleDecoder(Logger logger, RfbHandler handler) {
        super(logger, handler);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void decodeRect(DataInput in, final int[] pixels, final int pixelsPitch,
            final int width, final int height,
            final int x0, final int y0, final int x, final int y, final int rectangleWidth, final int rectangleHeight,
            final PixelFormat pixelFormat)
            throws IOException, RCException {
        // Only 8 and 16 bits per pixel are handled; any other depth throws RCException.
        switch (pixelFormat.bitsPerPixel) {
        case 8:
            decodeRaw8(in, pixels, x, y, rectangleWidth, rectangleHeight,  width, height, pixelsPitch, pixelFormat);
            return;
        case 16:
            decodeRaw16(in, pixels, x, y, rectangleWidth, rectangleHeight,  width, height, pixelsPitch, pixelFormat);
            return;
        }
        throw new RCException(MessageFormat.format(Messages.get("Raw Encoding for {0} bits color depth not supported"), pixelFormat.bitsPerPixel));
    }

    /**
     * Ensures that buffer is large enough.
     *
     * @param size
     *            new buffer size
     */
    protected final void ensureBuffer2(final int size) {
        // The buffer only grows, and is reused across rectangles to avoid reallocation.
        if (buffer3 == null || (buffer3.length) < size) {
            buffer3 = new byte[size];
        }
    }

    /**
     * Checks that a rectangle starts inside the draw area, that its
     * clipped part fits into the pixel array and returns its data size.
     */
    private static int checkRect(final int[] pixels, final int pixelsPitch,
            final int x, final int y, final int rectangleWidth, final int rectangleHeight,
            final int drawAreaWidth, final int drawAreaHeight,
            final int bytesPerPixel) throws RCException {
        // The rectangle may extend past the draw area but has to start inside it; its full size is
        // checked in long arithmetic so the byte count cannot overflow int.
        if (x < 0 || y < 0 || rectangleWidth < 0 || rectangleHeight < 0
                || x > drawAreaWidth || y > drawAreaHeight) {
            throw new RCException("Invalid rectangle");
        }
        long size = (long) bytesPerPixel * rectangleWidth * rectangleHeight;
        if (size > Integer.MAX_VALUE) {
            throw new RCException("Invalid rectangle");
        }
        int w = Math.min(rectangleWidth, drawAreaWidth - x);
        int h = Math.min(rectangleHeight, drawAreaHeight - y);
        // Only the part clipped to the draw area has to fit the pixel array.
        if (w > 0 && h > 0
                && (long) (y + h - 1) * pixelsPitch + x + w > pixels.length) {
            throw new RCException("Invalid rectangle");
        }
        return (int) size;
    }

    /**
     * Decodes raw 8 bit data stream.
     *
     * @param in
     *            data stream to read from
     * @param pixels
     *            array of pixels to write to
     * @param x
     *            x0
     * @param y
     *            y0
     * @param rectangleWidth
     *            width
     * @param rectangleHeight
     *            height
     * @param drawAreaWidth
     *            draw area width
     * @param drawAreaHeight
     *            draw area height
     * @param pixelsPitch
     *            pitch for pixel array
     * @param pixelFormat
     *            pixel format
     * @throws IOException
     *             IO exception
     * @throws RCException
     *             if decoding fails
     */
    private final void decodeRaw8(DataInput in, final int[] pixels,
            final int x, final int y, final int rectangleWidth, final int rectangleHeight,
            final int drawAreaWidth, final int drawAreaHeight,
            final int pixelsPitch, final PixelFormat pixelFormat) throws IOException, RCException {
        final byte sign = in.readByte();

        // A clear low bit of the first byte selects the other decodeRaw8 overload, which takes no
        // draw area, and skips the tile layout below.
        if ((sign & 1) == 0) {
            decodeRaw8(in, pixels, x, y, rectangleWidth, rectangleHeight, pixelsPitch, pixelFormat);
            return;
        }
        final int nbytes = checkRect(pixels, pixelsPitch, x, y, rectangleWidth, rectangleHeight,
                drawAreaWidth, drawAreaHeight, 1);
        ensureBuffer2(nbytes);

        // All bytes of the unclipped rectangle are read so the stream stays aligned even when part
        // of it is clipped away.
        in.readFully(buffer3, 0, nbytes);
        int rectWidth2 = rectangleWidth;
        int rectHeight2 = rectangleHeight;

        // For example x=790, width 20 and draw area width 800 give a clipped width of 10.
        if (x + rectangleWidth >= drawAreaWidth) { // Right edge
            rectWidth2 -= (x + rectangleWidth - drawAreaWidth);
        }
        if (y + rectangleHeight >= drawAreaHeight) { // Bottom edge
            rectHeight2 -= (y + rectangleHeight - drawAreaHeight);
        }

        ensureBuffer(rectWidth2 * rectHeight2);

        // Source data is arranged in tiles of 16x16 pixels
        int srcIdx = 0;
        int dstIdx = 0;
        int tileRowBase = 0;
        int rowInTile = 0;
        int tileRow = 0;
        for (int ry = 0; ry < rectHeight2; ry++) {
            int colInTile = 0;
            for (int rx = 0; rx < rectWidth2; rx++) {
                buffer2[dstIdx] = buffer3[srcIdx];
                dstIdx++;
                srcIdx++;

                if (++colInTile == 16) {
                    // After 16 columns of one tile row, 240 more bytes complete the 256-byte tile,
                    // which moves the index to the same row of the next tile.
                    srcIdx += 240; // Skip rest of the tile, jump to next tile
                    colInTile = 0;
                }
            }

            rowInTile++;
            srcIdx = tileRowBase + rowInTile * 16;
            if (rowInTile == 16) {
                tileRow++;
                // A full row of tiles takes 16 rows of the rectangle's full width, clipped or not.
                tileRowBase = tileRow * 16 * rectangleWidth;
                srcIdx = tileRowBase;
                rowInTile = 0;
            }
        }


        unpack8Bit(pixels, buffer2, y * pixelsPitch + x,
                rectWidth2,
                rectHeight2,
                pixelsPitch);
    }

    /**
     * Decodes raw 16 bit data stream.
     *
     * @param in
     *            data stream to read from
     * @param pixels
     *            array of pixels to write to
     * @param x
     *            x0
     * @param y
     *            y0
     * @param rectangleWidth
     *            width
     * @param rectangleHeight
     *            height
     * @param drawAreaWidth
     *            draw area width
     * @param drawAreaHeight
     *            draw area height
     * @param pixelsPitch
     *            pitch for pixel array
     * @param pixelFormat
     *            pixel format
     * @throws IOException
     *             IO exception
     * @throws RCException
     *             if decoding fails
     */
    private final void decodeRaw16(DataInput in, final int[] pixels,
            final int x, final int y, final int rectangleWidth, final int rectangleHeight,
            final int drawAreaWidth, final int drawAreaHeight,
            final int pixelsPitch, final PixelFormat pixelFormat) throws IOException, RCException {
        final byte sign = in.readByte();

        if ((sign & 1) == 0) {
            decodeRaw16(in, pixels, x, y, rectangleWidth, rectangleHeight, pixelsPitch, pixelFormat);
            return;
        }
        final int nbytes = checkRect(pixels, pixelsPitch, x, y, rectangleWidth, rectangleHeight,
                drawAreaWidth, drawAreaHeight, 2);
        ensureBuffer2(nbytes);

        in.readFully(buffer3, 0, nbytes);
        int rectWidth2 = rectangleWidth;
        int rectHeight2 = rectangleHeight;

        if (x + rectangleWidth >= drawAreaWidth) { // Right edge
            rectWidth2 -= (x + rectangleWidth - drawAreaWidth);
        }
        if (y + rectangleHeight >= drawAreaHeight) { // Bottom edge
            rectHeight2 -= (y + rectangleHeight - drawAreaHeight);
        }

        ensureBuffer(2 * rectWidth2 * rectHeight2);

        // Source data is arranged in tiles of 16x16 pixels, two bytes each
        int srcIdx = 0;
        int dstIdx = 0;
        int tileRowBase = 0;
        int rowInTile = 0;
        int tileRow = 0;
        for (int ry = 0; ry < rectHeight2; ry++) {
            int colInTile = 0;
            for (int rx = 0; rx < rectWidth2; rx++) {
                buffer2[dstIdx++] = buffer3[srcIdx++];
                buffer2[dstIdx++] = buffer3[srcIdx++];

                if (++colInTile == 16) {
                    // Each tile is 512 bytes at two bytes per pixel; after 32 bytes of a row, 480
                    // bytes reach the next tile.
                    srcIdx += 480; // Skip rest of the tile, jump to next tile
                    colInTile = 0;
                }
            }

            rowInTile++;
            srcIdx = tileRowBase + rowInTile * 16 * 2;
            if (rowInTile == 16) {
                tileRow++;
                tileRowBase = tileRow * 16 * rectangleWidth * 2;
                srcIdx = tileRowBase;
                rowInTile = 0;
            }
        }

        // Bit 2 of the first byte is passed on to unpack16Bit as a flag.
        unpack16Bit(pixels, buffer2, y * pixelsPitch + x,
                rectWidth2,
                rectHeight2,
                pixelsPitch,
                (sign & (1 << 2)) == (1 << 2));

    }
}
