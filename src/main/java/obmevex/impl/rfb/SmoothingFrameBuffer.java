/*
 * Keeps the remote console picture in an int-backed ARGB image and, before each changed rectangle
 * is drawn, smooths it in 4x4 pixel blocks. Callers write pixels through getPixels, then pass the
 * changed rectangle to expandRect, which smooths that area plus a one-block ring around it and
 * returns the rectangle grown to cover the pixels it may have touched, ready for drawRegion. The
 * constructor, setSize and clearImage swap the image under the renderer's write lock, and
 * smoothRegion asserts that the caller already holds that lock. setSize must run before any
 * smoothing, since it sets the width used as row stride and allocates the block buffers.
 */
package obmevex.impl.rfb;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.ObmeVex.Smoothing;
import app.obmevex.impl.ImageProvider;
import app.obmevex.impl.RemoteConsoleRenderer;

/**
 * Implementation of ImageProvider, which does smoothing.
 */
public class SmoothingFrameBuffer implements ImageProvider {

    /**
     * Default smoothing level.
     */
    public static final Smoothing DEFAULT_SMOOTHING = Smoothing.LOW;

    /**
     * Dimensions after setSize has rounded them up to a multiple of 16; width is also the row
     * stride of the pixel array. Both stay 0 until setSize is first called.
     */
    private int width;
    private int height;
    private BufferedImage image;

    /**
     * Static image shown until setSize runs or after clearImage; every instance shares it, so
     * pixels written through getPixels before setSize land in this shared array.
     */
    private static BufferedImage BLANK_IMAGE = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB_PRE);

    // Smoothing level
    private Smoothing smoothing = Smoothing.LOW;
    private Logger log;
    private RemoteConsoleRenderer renderer;

    // -----------------------------------------------------------------------
    // Variables for smoothing
    // -----------------------------------------------------------------------

    private static final int BLOCK_SIZE = 4;

    // Number of pixels per block
    private static final int MACROBLOCK_SIZE = BLOCK_SIZE * BLOCK_SIZE;

    /**
     * Number of blocks per row and per column.
     */
    private int blocksX;
    private int blocksY;

    private final int maxChannelSpread = 2;
    private final int unitStep = 1;
    private final int smoothWeight = 3;
    /**
     * Multiplied by the edge tolerance to bound the weighted colour difference 3R + 6G + B between
     * two blocks in the text edge enhancement.
     */
    private final int maxDelta = 6;
    private final int edgeTolerance = 1;

    /**
     * Line buffers holding the block colors of three block rows
     */
    private int[] redValues;
    /**
     * Each line buffer holds three block rows of blocksX entries, addressed by a row base of 0,
     * blocksX or 2 * blocksX plus the block column.
     */
    private int[] greenValues;
    private int[] blueValues;

    /**
     * Blended block colours per line-buffer slot, written by the middle-row pass and by border
     * blocks; the edge enhancement compares these against the left and upper neighbours.
     */
    private int[] smoothedRed;
    private int[] smoothedGreen;
    private int[] smoothedBlue;

    /**
     * Marks blocks of nearly uniform color
     */
    private boolean[][] validBlocks;

    /**
     * Starts with the shared blank image, swapped in under the renderer's write lock when one
     * exists; width, height and the block buffers stay unset until setSize.
     */
    public SmoothingFrameBuffer(RemoteConsoleRenderer renderer, Logger log) {
        this.renderer = renderer;
        this.log = log;

        ReadWriteLock lock = renderer.getLock();
        if (lock != null) {
            lock.writeLock().lock();
        }
        try {
            image = BLANK_IMAGE;
        } finally {
            if (lock != null) {
                lock.writeLock().unlock();
            }
        }

        setSmoothing(DEFAULT_SMOOTHING);
    }

    /**
     * Sets smoothing level.
     * @param smoothing smoothing level
     */
    public synchronized void setSmoothing(Smoothing smoothing) {
        this.smoothing = smoothing;
    }

    public synchronized ObmeVex.Smoothing getSmoothing() {
        return smoothing;
    }

    /**
     * Rounds each dimension up to a multiple of MACROBLOCK_SIZE, for example 1000x750 becomes
     * 1008x752, so blocksX and blocksY divide evenly. The old image is flushed and replaced under
     * the write lock, while allocateBuffers runs after that lock is released, guarded only by this
     * method's monitor.
     */
    public synchronized  void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        if (this.width % MACROBLOCK_SIZE != 0) {
            this.width = (this.width / MACROBLOCK_SIZE + 1) * MACROBLOCK_SIZE;
        }
        if (this.height % MACROBLOCK_SIZE != 0) {
            this.height = (this.height / MACROBLOCK_SIZE + 1) * MACROBLOCK_SIZE;
        }

        ReadWriteLock lock = renderer.getLock();
        if (lock != null) {
            lock.writeLock().lock();
        }
        try {
            if (image != null) {
                image.flush();
            }
            image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB_PRE);
        } finally {
            if (lock != null) {
                lock.writeLock().unlock();
            }
        }
        allocateBuffers(this.width, this.height);
    }

    /**
     * Returns the image's backing int array, so writes change the image directly, with width as
     * row stride after setSize. The image is read on each call, so after setSize or clearImage a
     * new array is returned.
     */
    public int[] getPixels() {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Draws updated remote console region.
     * @param x x-coordinate
     * @param y y-coordinate
     * @param width region width
     * @param height region height
     */
    public synchronized void drawRegion(int x, int y, int width, int height) {
        // Hands the whole image and the region to the renderer; passing the rectangle returned by
        // expandRect makes the smoothed and dithered border pixels repaint too.
        renderer.drawRemoteConsoleData(image, x, y, width, height);
    }

    /**
     * Smooths the area unless smoothing is NONE, then grows the rectangle in place by one block on
     * each side that has room, because smoothRegion also rewrites pixels in the ring of blocks
     * around it. Example with width 64: x 8, width 16 becomes x 4, width 24, and since 28 is below
     * 60 the width grows to 28, covering pixels 4 to 31. The caller must hold the renderer's write
     * lock.
     */
    public synchronized Rectangle expandRect(Rectangle rectangle) {
        if (smoothing != Smoothing.NONE) {
            smoothRegion(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }

        if (rectangle.x >= BLOCK_SIZE) {
            rectangle.x -= BLOCK_SIZE;
            rectangle.width += BLOCK_SIZE;
        }

        if (rectangle.x + rectangle.width < width - BLOCK_SIZE) {
            rectangle.width += BLOCK_SIZE;
        }

        if (rectangle.y >= BLOCK_SIZE) {
            rectangle.y -= BLOCK_SIZE;
            rectangle.height += BLOCK_SIZE;
        }

        if (rectangle.y + rectangle.height < height - BLOCK_SIZE) {
            rectangle.height += BLOCK_SIZE;
        }

        return rectangle;
    }

    /**
     * Returns the maximum spread of a color channel within a block
     * for the block to be smoothed.
     * @return maximum channel spread
     */
    private int getSmoothingLimit() {
        // LOW allows a spread of 18 and HIGH 27 per channel; any other level gives 0, so only
        // blocks whose channels are each constant would pass.
        if (smoothing == Smoothing.LOW) {
            return 18;
        } else if (smoothing == Smoothing.HIGH) {
            return 27;
        } else {
            return 0;
        }
    }

    /**
     * Allocates buffers.
     * @param width width
     * @param height height
     */
    private void allocateBuffers(int width, int height) {
        // Number of blocks per row and per column
        this.blocksX = width / BLOCK_SIZE;
        this.blocksY = height / BLOCK_SIZE;

        // Three block rows are all smoothRegion keeps at once: the row being blended and its
        // neighbours above and below.
        redValues = new int[blocksX * 3];
        greenValues = new int[blocksX * 3];
        blueValues = new int[blocksX * 3];
        smoothedRed = new int[blocksX * 3];
        smoothedGreen = new int[blocksX * 3];
        smoothedBlue = new int[blocksX * 3];

        // Uniformity flags cover the whole image and persist between calls, so border blocks of a
        // later region reuse the verdict of an earlier pass; a new array starts all false.
        validBlocks = new boolean[blocksY][blocksX];
    }

    /**
     * Returns the maximum color difference between neighboring blocks
     * to blend them.
     */
    private int getColorTolerance() {
        // A neighbour block joins the average only if every channel differs from the block's own
        // mean by at most 7 for LOW or 9 for HIGH.
        if (smoothing == Smoothing.LOW) {
            return 7;
        } else if (smoothing == Smoothing.HIGH) {
            return 9;
        } else {
            return 0;
        }
    }

    /**
     * Returns the tolerance for text edge enhancement.
     * @return the value
     */
    private int getEdgeTolerance() {
        // Reuses the spread limit, so the edge tolerance is 18 or 27 and the weighted bound in
        // smoothRegion becomes 108 or 162.
        return getSmoothingLimit();
    }

    /**
     * Smooth region.
     * @param x x
     * @param y y
     * @param regionWidth width
     * @param regionHeight height
     */
    private void smoothRegion(int x, int y, int regionWidth, int regionHeight) {
        // Works as a one-row pipeline: each pass of the row loop first computes block means for
        // row + 1 into the current line-buffer slot, then blends and writes row using the rows
        // above and below already held in the other two slots.
        int maxSpread = getSmoothingLimit();
        int tolerance = getColorTolerance();
        int edgeTolerance = getEdgeTolerance();
        int maxEdgeDelta = edgeTolerance * maxDelta;

        // Region blocks run from startY to endY and startX to endX; one extra block row and column
        // on each side, when inside the image, is read as border. Example with a 64x64 image and
        // region 8, 8, 16, 16: startY 2, startRow 1, endY 5, endRow 6, and columns likewise 1 to
        // 6.
        int startY = y / BLOCK_SIZE;
        int startRow = startY > 0 ? startY - 1 : startY;
        int endY = (y + regionHeight - BLOCK_SIZE) / BLOCK_SIZE;
        int endRow = endY < (height - BLOCK_SIZE) / BLOCK_SIZE
                ? endY + 1 : endY;
        int startX = x / BLOCK_SIZE;
        int startCol = startX > 0 ? startX - 1 : startX;
        int endX = (x + regionWidth - BLOCK_SIZE) / BLOCK_SIZE;
        int endCol = endX < (width - BLOCK_SIZE) / BLOCK_SIZE
                ? endX + 1 : endX;

        // Current offsets in 3 line buffers
        int prevRowBase = -1;
        int prevPrevRowBase = -1;
        // curRowBase is the slot receiving row + 1, prevRowBase holds row and prevPrevRowBase
        // holds row - 1; the -1 starting values are not read, because the first rows processed
        // fail the startY and startRow checks that guard their use.
        int curRowBase = 0;

        // Channel values of the last examined pixel or block
        int g = 0;
        int b = 0;
        int r = 0;

        int[] pixels = getPixels();

        ReadWriteLock lock = renderer.getLock();
        // Pixels are read and written here without taking the lock, so callers must hold the write
        // lock; with assertions enabled this is checked when the lock is a ReentrantReadWriteLock.
        assert !(lock instanceof ReentrantReadWriteLock)
                || ((ReentrantReadWriteLock) lock).isWriteLockedByCurrentThread();

        // Starts one row early so the first pass only loads block row startRow into the line
        // buffer; the last pass loads nothing and only processes endRow.
        for (int row = startRow - 1; row <= endRow; row++) {

            // Calculate next line
            if (row + 1 <= endRow) {
                // Edge ?
                boolean edgeTop = row + 1 < startY;
                boolean edgeBottom = row + 1 > endY;

                for (int col = startCol; col <= endCol; col++) {

                    int idx = curRowBase + col;
                    boolean edgeLeft = col < startX;
                    boolean edgeRight = col > endX;
                    // Index of the block's top-left pixel, using width as stride.
                    int pixel = ((row + 1) * BLOCK_SIZE * width) + (col * BLOCK_SIZE);

                    // Only blocks inside the region are measured again; border blocks keep the
                    // uniformity flag from an earlier pass.
                    if (!edgeTop && !edgeBottom && !edgeLeft && !edgeRight) {
                        // Get spread and if it is similar,
                        // then create value for all pixels
                        boolean similar = true;
                        int sumB = 0;
                        int sumG = 0;
                        int sumR = 0;
                        int minB = 255;
                        int minG = 255;
                        int minR = 255;
                        int maxB = 0;
                        int maxG = 0;
                        int maxR = 0;
                        int lastPixel = 0;

                        // Scanning stops at the first channel whose min-max range exceeds
                        // maxSpread: the break leaves the pixel row and the similar test ends the
                        // line loop, so the sums of a rejected block are dropped.
                        for (int line = 0; similar && line < BLOCK_SIZE; line++) {
                            int px = pixel;
                            for (int i = 0; i < BLOCK_SIZE; i++) {
                                int value = pixels[px];

                                if (value != lastPixel) {
                                    lastPixel = value;
                                    g = (value >> 8) & 0xFF;
                                    if (g < minG || g > maxG) {
                                        if (g < minG) {
                                            minG = g;
                                        }
                                        if (g > maxG) {
                                            maxG = g;
                                        }
                                        similar = (maxG - minG) <= maxSpread;
                                        if (!similar) {
                                            break;
                                        }
                                    }
                                    b = value & 0xFF;
                                    if (b < minB || b > maxB) {
                                        if (b < minB) {
                                            minB = b;
                                        }
                                        if (b > maxB) {
                                            maxB = b;
                                        }
                                        similar = (maxB - minB) <= maxSpread;
                                        if (!similar) {
                                            break;
                                        }
                                    }
                                    r = (value >> 16) & 0xFF;
                                    if (r < minR || r > maxR) {
                                        if (r < minR) {
                                            minR = r;
                                        }
                                        if (r > maxR) {
                                            maxR = r;
                                        }
                                        similar = (maxR - minR) <= maxSpread;
                                        if (!similar) {
                                            break;
                                        }
                                    }
                                }
                                sumR += r;
                                sumG += g;
                                sumB += b;
                                px++;
                            }
                            pixel += width;
                        }

                        // Rounded mean of the 16 pixels, for example a red sum of 1610 gives (1610
                        // + 8) / 16 = 101. A rejected block keeps stale values, which are not read
                        // while its flag is false.
                        validBlocks[row + 1][col] = similar;
                        if (similar) {
                            redValues[idx] = (sumR + MACROBLOCK_SIZE / 2) / MACROBLOCK_SIZE;
                            greenValues[idx] = (sumG + MACROBLOCK_SIZE / 2) / MACROBLOCK_SIZE;
                            blueValues[idx] = (sumB + MACROBLOCK_SIZE / 2) / MACROBLOCK_SIZE;
                        }
                    } else if (validBlocks[row + 1][col]
                            && (!edgeTop && !edgeBottom || !edgeLeft && !edgeRight)) {
                        // Block outside the region: take its color from an inner pixel
                        int px = pixels[pixel + 1 + width];

                        // The condition above skips corner blocks, where a row edge flag and a
                        // column edge flag are both set. Other border blocks take their colour
                        // from pixel (1,1), which edge enhancement never overwrites, and store it
                        // as both raw and smoothed value, so they feed the blend without being
                        // rewritten by it.
                        redValues[idx] = ((px >> 16) & 0xFF);
                        smoothedRed[idx] = redValues[idx];

                        greenValues[idx] = ((px >> 8) & 0xFF);
                        smoothedGreen[idx] = greenValues[idx];

                        blueValues[idx] = (px & 0xFF);
                        smoothedBlue[idx] = blueValues[idx];

                        // fill edges
                        int pixelEdge;
                        // Resets to the border block's own colour the two pixels on its side of
                        // the boundary with the region, the positions edge enhancement writes
                        // there with the same row or column parity, so a dither from an earlier
                        // pass does not persist.
                        if (edgeBottom) {
                            pixelEdge = pixel + ((row + 1) & 1);
                            pixels[pixelEdge + 2] = px;
                            pixels[pixelEdge] = px;
                        } else if (edgeRight) {
                            pixelEdge = pixel + ((col & 1) * width);
                            pixels[pixelEdge + 2 * width] = px;
                            pixels[pixelEdge] = px;
                        } else if (edgeTop) {
                            pixelEdge = pixel + 3 * width + (row & 1);
                            pixels[pixelEdge + 2] = px;
                            pixels[pixelEdge] = px;
                        } else if (edgeLeft) {
                            pixelEdge = pixel + 3 + (((col + 1) & 1) * width);
                            pixels[pixelEdge + 2 * width] = px;
                            pixels[pixelEdge] = px;
                        }
                    }
                }
            }

            // Process the middle line
            if (row >= startY) {
                // Blends only columns from startX on, while the right border column and bottom
                // border row are still visited for edge enhancement against their neighbours.
                boolean edgeBottom = row > endY;

                for (int col = startX; col <= endCol; col++) {

                    int idx = prevRowBase + col;
                    if (!validBlocks[row][col]) {
                        continue;
                    }

                    int pixel = ((row) * BLOCK_SIZE * width) + (col * BLOCK_SIZE);

                    boolean edgeRight = col > endX;

                    int px;
                    // Weighted mean in which the block counts twice and each accepted neighbour
                    // once. Example: own red 100, top 104 and left 96 accepted, right 120 rejected
                    // because 20 exceeds tolerance 7; weight 4, sum 400, result (400 + 2) / 4 =
                    // 100.
                    if (!edgeBottom && !edgeRight) {
                        // Average with similar neighbor blocks,
                        // the current block counts twice
                        int weight = 2;
                        int sumR = 2 * redValues[idx];
                        int sumG = 2 * greenValues[idx];
                        int sumB = 2 * blueValues[idx];

                        // Top, bottom
                        for (int neighbor = row - 1; neighbor <= row + 1; neighbor += 2) {
                            // The row above sits in the prevPrevRowBase slot and the row below in
                            // curRowBase, filled earlier in this same pass; neighbours outside
                            // startRow to endRow are ignored.
                            if (neighbor >= startRow
                                    && neighbor <= endRow
                                    && validBlocks[neighbor][col]) {

                                // EXCLUDE IF DIFF TOO BIG
                                int nIdx = (neighbor < row ? prevPrevRowBase : curRowBase) + col;
                                if (Math.abs(redValues[idx] - redValues[nIdx]) <= tolerance
                                        && Math.abs(greenValues[idx] - greenValues[nIdx]) <= tolerance
                                        && Math.abs(blueValues[idx] - blueValues[nIdx]) <= tolerance) {
                                    weight++;
                                    sumR += redValues[nIdx];
                                    sumG += greenValues[nIdx];
                                    sumB += blueValues[nIdx];
                                }
                            }
                        }

                        // Left, right
                        for (int neighbor = col - 1; neighbor <= col + 1; neighbor += 2) {
                            if (neighbor >= startCol
                                    && neighbor <= endCol && validBlocks[row][neighbor]) {

                                int nIdx = prevRowBase + neighbor;

                                // EXCLUDE IF DIFF TOO BIG
                                if (Math.abs(redValues[idx] - redValues[nIdx]) <= tolerance
                                        && Math.abs(greenValues[idx] - greenValues[nIdx]) <= tolerance
                                        && Math.abs(blueValues[idx] - blueValues[nIdx]) <= tolerance) {
                                    weight++;
                                    sumR += redValues[nIdx];
                                    sumG += greenValues[nIdx];
                                    sumB += blueValues[nIdx];
                                }
                            }
                        }

                        r = smoothedRed[idx] = (sumR + weight / 2) / weight;
                        g = smoothedGreen[idx] = (sumG + weight / 2) / weight;
                        b = smoothedBlue[idx] = (sumB + weight / 2) / weight;

                        // Opaque pixel with the blended colour, written to all 16 pixels of the
                        // block.
                        px = 0xFF000000 | r << 16 | g << 8 | b;

                        int linePixel = pixel;
                        for (int j = 0; j < BLOCK_SIZE; j++) {
                            pixels[linePixel + 3] = px;
                            pixels[linePixel + 2] = px;
                            pixels[linePixel + 1] = px;
                            pixels[linePixel] = px;
                            linePixel += width;
                        }
                    } else {
                        // Keep color smoothed
                        px = pixels[pixel + 1 + width];
                        // Border blocks are not rewritten; their colour comes from the inner pixel
                        // and from the smoothed values stored when their row was loaded.
                        r = smoothedRed[idx];
                        g = smoothedGreen[idx];
                        b = smoothedBlue[idx];
                    }

                    // ------------------------------------------------
                    // Text edge enhancement
                    // ------------------------------------------------

                    if (edgeTolerance > 0) {

                        // Look left
                        if (col > startCol && !edgeBottom) {
                            // The left comparison needs the left block inside the window, off the
                            // bottom border row and uniform, each channel difference within
                            // edgeTolerance and the weighted difference 3R + 6G + B within
                            // maxEdgeDelta.
                            int idxMinus1 = idx - 1;
                            int diffR = smoothedRed[idxMinus1] - r;
                            int diffG = smoothedGreen[idxMinus1] - g;
                            int diffB = smoothedBlue[idxMinus1] - b;

                            if (validBlocks[row][col - 1]
                                    && Math.abs(diffR) <= edgeTolerance
                                    && Math.abs(diffG) <= edgeTolerance
                                    && Math.abs(diffB) <= edgeTolerance
                                    && Math.abs(3 * diffR + 6 * diffG + diffB) <= maxEdgeDelta) {
                                // leftValue is the left block's pixel at row 1, column 2, away
                                // from the boundary. When it differs, the left block's last column
                                // gets this colour and this block's first column gets leftValue,
                                // on rows 0 and 2 for an even col or 1 and 3 for an odd one,
                                // interleaving both colours across the boundary.
                                int leftValue = pixels[pixel - 2 + width];

                                if (leftValue != px) {
                                    int pixelEdge = pixel + ((col & 1) * width);
                                    pixels[pixelEdge - 1 + 2 * width] = px;
                                    pixels[pixelEdge - 1] = px;
                                    pixels[pixelEdge + 2 * width] = leftValue;
                                    pixels[pixelEdge] = leftValue;
                                }
                            }
                        }

                        // Look above
                        if (row > startRow && !edgeRight) {
                            // Same test against the block above, read from the prevPrevRowBase
                            // slot and skipped on the right border column.
                            int idxAbove = prevPrevRowBase + col;
                            int diffR = smoothedRed[idxAbove] - r;
                            int diffG = smoothedGreen[idxAbove] - g;
                            int diffB = smoothedBlue[idxAbove] - b;

                            if (validBlocks[row - 1][col]
                                    && Math.abs(diffR) <= edgeTolerance
                                    && Math.abs(diffG) <= edgeTolerance
                                    && Math.abs(diffB) <= edgeTolerance
                                    && Math.abs(3 * diffR + 6 * diffG + diffB) <= maxEdgeDelta) {
                                // aboveValue is the upper block's pixel at row 2, column 1. When
                                // it differs, the upper block's last row gets this colour and this
                                // block's first row gets aboveValue, at columns 0 and 2 for an
                                // even row or 1 and 3 for an odd one.
                                int aboveValue = pixels[pixel + 1 - 2 * width];

                                if (aboveValue != px) {
                                    int pixelEdge = pixel + (row & 1);
                                    pixels[pixelEdge + 2 - width] = px;
                                    pixels[pixelEdge - width] = px;
                                    pixels[pixelEdge + 2] = aboveValue;
                                    pixels[pixelEdge] = aboveValue;
                                }
                            }
                        }
                    }
                }
            }

            // Each time we loop around increase the buffer pointers forward,
            // and handle wrap around
            prevPrevRowBase = prevRowBase;
            // Rotates the slots so the row just loaded becomes the middle row; curRowBase steps 0,
            // blocksX, 2 * blocksX and back to 0, reusing the oldest slot.
            prevRowBase = curRowBase;
            curRowBase += blocksX;
            if (curRowBase >= blocksX * 3) { // Wrap around each 3rd line
                curRowBase = 0;
            }
        }
    }

    /**
     * Clears image.
     * <br>
     * This means image removal
     * (if any) and then setting back
     * blank image.
     */
    public void clearImage() {
        // Restores the shared blank image under the write lock; width, height and the block
        // buffers keep their values from the last setSize, and nothing changes if image is null.
        ReadWriteLock lock = renderer.getLock();
        if (lock != null) {
            lock.writeLock().lock();
        }
        try {
            if (image != null) {
                image.flush();
                image = null;
                image = BLANK_IMAGE;
            }
        } finally {
            if (lock != null) {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Returns the image field without locking; setSize and clearImage replace it under the
     * renderer's write lock.
     */
    @Override
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Exposes the renderer's lock, the same one every image swap in this class uses.
     */
    public ReadWriteLock getLock() {
        return renderer.getLock();
    }
}
