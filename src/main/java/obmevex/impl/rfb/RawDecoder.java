/*
 * Reads uncompressed 8- or 16-bit pixel data into one reusable byte buffer and passes it to the
 * inherited unpack routines at the rectangle's start offset in iaPixels. Subclasses also call
 * decodeRaw8 and decodeRaw16 for single tiles.
 */
package obmevex.impl.rfb;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.core.io.DataInput;
import nn.pp.obmevex.RCException;

public class RawDecoder extends RfbRectDecoder {
  /**
   * The buffer only ever grows: ensureBuffer keeps an existing larger array, so its length can
   * exceed the bytes that are valid for the current read.
   */
  protected byte[] buffer2;

  public RawDecoder(Logger geLogger, RfbHandler rfbHandler) {
    super(geLogger, rfbHandler);
  }

  @Override
  public void decodeRect(DataInput diBis, int[] iaPixels, int iRectStride,
      int xOfs, int yOfs, int maxXCount, int maxYCount, int x, int y,
      int w, int h, PixelFormat pfPixelFormat) throws IOException, RCException {
    if (pfPixelFormat.bitsPerPixel == 8) {
      decodeRaw8(diBis, iaPixels, x, y, w, h, iRectStride, pfPixelFormat);
    } else if (pfPixelFormat.bitsPerPixel == 16) {
      decodeRaw16(diBis, iaPixels, x, y, w, h, iRectStride, pfPixelFormat);
    } else {
      throw new RCException(MessageFormat.format(
          Messages.get("Raw Encoding for {0} bits color depth not supported"),
          new Object[]{pfPixelFormat.bitsPerPixel}));
    }
  }

  protected final void ensureBuffer(int neededLen) {
    if (buffer2 == null || buffer2.length < neededLen)
      buffer2 = new byte[neededLen];
  }

  protected final void decodeRaw8(DataInput diBis, int[] iaPixels, int x, int y,
      int w, int h, int iRectStride, PixelFormat pfPixelFormat)
      throws IOException, RCException {
    int nBytes = w * h;
    ensureBuffer(nBytes);
    diBis.readFully(buffer2, 0, nBytes);
    // The start offset is x + y * iRectStride; for example, x=5, y=2 and a stride of 100 give 205.
    unpack8Bit(iaPixels, buffer2, x + y * iRectStride, w, h, iRectStride);
  }

  protected final void decodeRaw16(DataInput diBis, int[] iaPixels, int x, int y,
      int w, int h, int iRectStride, PixelFormat pfPixelFormat)
      throws IOException, RCException {
    // Two bytes per pixel, so a 16x16 tile reads 512 bytes.
    int nBytes = w * h * 2;
    ensureBuffer(nBytes);
    diBis.readFully(buffer2, 0, nBytes);
    unpack16Bit(iaPixels, buffer2, x + y * iRectStride, w, h, iRectStride,
        pfPixelFormat.bigEndian);
  }
}
