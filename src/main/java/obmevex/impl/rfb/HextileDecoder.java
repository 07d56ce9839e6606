/*
 * Decodes a Hextile-encoded rectangle into the int pixel array for 8- or 16-bit formats, and
 * throws RCException for any other depth. The rectangle is walked in 16x16 tiles, row by row and
 * left to right. Each tile starts with a flag byte. If bit 1 is set, the tile holds raw pixels and
 * is passed to the inherited decodeRaw8 or decodeRaw16; otherwise it is filled with a background
 * colour and then overdrawn with subrectangles. Background and foreground colours persist across
 * tiles, so a tile that omits them reuses the last values read.
 */
package obmevex.impl.rfb;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.core.io.DataInput;
import nn.pp.obmevex.RCException;

public class HextileDecoder extends RawDecoder {
  public HextileDecoder(Logger geLogger, RfbHandler rfbHandler) {
    super(geLogger, rfbHandler);
  }

  @Override
  public void decodeRect(
      DataInput diBis, int[] iaPixels, int iRectStride, int xOfs, int yOfs, int maxXCount, int maxYCount,
      int x, int y, int w, int h, PixelFormat pfPixelFormat) throws IOException, RCException {
    if (pfPixelFormat.bitsPerPixel == 8) {
      decodeHextile8(diBis, iaPixels, x, y, w, h, iRectStride, pfPixelFormat);
    } else if (pfPixelFormat.bitsPerPixel == 16) {
      decodeHextile16(diBis, iaPixels, x, y, w, h, iRectStride, pfPixelFormat);
    } else {
      throw new RCException(MessageFormat.format(Messages.get("Hextile Encoding for {0} bits color depth not supported"), new Object[]{
          pfPixelFormat.bitsPerPixel}));
    }
  }

  protected final void decodeHextile8(
      DataInput diBis, int[] iaPixels, int x, int y, int w, int h, int iRectStride,
      PixelFormat pfPixelFormat) throws IOException, RCException {
    // bg and fg are declared outside the tile loops because a tile without flag 2 or 4 keeps the
    // colour read for an earlier tile; both start at 0.
    int bg = 0;
    int fg = 0;
    for (int iYPos = y; iYPos < (y + h); iYPos += 16) {
      for (int iXPos = x; iXPos < (x + w); iXPos += 16) {
        // Edge tiles are clipped to what remains: with x=0 and w=40, the columns get widths 16, 16
        // and 40-32=8, and heights are clipped the same way.
        int iThisW = 16;
        int iThisH = 16;
        if ((x + w) - iXPos < 16) {
          iThisW = (x + w) - iXPos;
        }
        if ((y + h) - iYPos < 16) {
          iThisH = (y + h) - iYPos;
        }
        int nTilePartDescr = readByte(diBis);
        if ((nTilePartDescr & 1) != 0) {
          // decodeRaw8 reads the tile with readFully on the stream, so flushBuffered runs before
          // it, between the readByte calls and that bulk read.
          flushBuffered(diBis);
          decodeRaw8(diBis, iaPixels, iXPos, iYPos, iThisW, iThisH, iRectStride, pfPixelFormat);
        } else {
          //subrect encoded
          if ((nTilePartDescr & 2) != 0) {
            bg = readByte(diBis);
          }
          // The whole tile is painted with bg even when the flag byte brings no new background.
          fillRectPalette8(iaPixels, bg, iXPos, iYPos, iThisW, iThisH, iRectStride);

          if ((nTilePartDescr & 4) != 0) {
            fg = readByte(diBis);
          }
          if ((nTilePartDescr & 8) != 0) {
            int nSubrects = readByte(diBis);
            int value;
            // With flag 16, each subrectangle carries its own colour byte, which also overwrites
            // fg, so the last one stays the foreground for later tiles.
            if ((nTilePartDescr & 16) != 0) {
              for (int i = 0; i < nSubrects; i++) {
                fg = readByte(diBis);
                value = readByte(diBis);
                // The first geometry byte holds x in the high nibble and y in the low nibble,
                // relative to the tile: 0x3A gives x=3, y=10. The second byte stores width-1 and
                // height-1, so 0x21 fills 3 by 2 pixels.
                int iThisX = value >> 4;
                int iThisY = value & 15;
                value = readByte(diBis);
                int iThisWidth = value >> 4;
                int iThisHeight = value & 15;
                fillRectPalette8(iaPixels, fg, iThisX + iXPos, iThisY + iYPos, 1 + iThisWidth, 1 + iThisHeight, iRectStride);
              }
            } else {
              // Without flag 16, every subrectangle uses the current fg, taken from this tile's
              // flag 4 or carried over from an earlier tile.
              for (int i = 0; i < nSubrects; i++) {
                value = readByte(diBis);
                int iThisX = value >> 4;
                int iThisY = value & 15;
                value = readByte(diBis);
                int iThisWidth = value >> 4;
                int iThisHeight = value & 15;
                fillRectPalette8(iaPixels, fg, iThisX + iXPos, iThisY + iYPos, 1 + iThisWidth, 1 + iThisHeight, iRectStride);
              }
            }

          }

        }

      }

    }

    flushBuffered(diBis);
  }

  protected final void decodeHextile16(
      DataInput diBis, int[] iaPixels, int x, int y, int w, int h, int iRectStride,
      PixelFormat pfPixelFormat) throws IOException, RCException {

    // Here each colour is kept as its two bytes from the stream, and fillRectPixel16 receives
    // pfPixelFormat.bigEndian along with them.
    int[] bg = new int[2];
    int[] fg = new int[2];
    for (int iYPos = y; iYPos < (y + h); iYPos += 16) {
      for (int iXPos = x; iXPos < (x + w); iXPos += 16) {
        int iThisW = 16;
        int iThisH = 16;
        if ((x + w) - iXPos < 16) {
          iThisW = (x + w) - iXPos;
        }
        if ((y + h) - iYPos < 16) {
          iThisH = (y + h) - iYPos;
        }

        int nTilePartDescr = readByte(diBis);
        if ((nTilePartDescr & 1) != 0) {
          flushBuffered(diBis);
          decodeRaw16(diBis, iaPixels, iXPos, iYPos, iThisW, iThisH, iRectStride, pfPixelFormat);
        } else {
          //subrect encoded
          if ((nTilePartDescr & 2) != 0) {
            bg[0] = readByte(diBis);
            bg[1] = readByte(diBis);
          }
          fillRectPixel16(iaPixels, bg, iXPos, iYPos, iThisW, iThisH, iRectStride, pfPixelFormat.bigEndian);

          if ((nTilePartDescr & 4) != 0) {
            fg[0] = readByte(diBis);
            fg[1] = readByte(diBis);
          }
          if ((nTilePartDescr & 8) != 0) {
            int nSubrects = readByte(diBis);

            int value;
            if ((nTilePartDescr & 16) != 0) {
              for (int i = 0; i < nSubrects; i++) {
                // The two colour bytes come before the two geometry bytes, so a coloured
                // subrectangle takes four bytes here against three in 8-bit mode.
                fg[0] = readByte(diBis);
                fg[1] = readByte(diBis);
                value = readByte(diBis);
                int iThisX = value >> 4;
                int iThisY = value & 15;
                value = readByte(diBis);
                int iThisWidth = value >> 4;
                int iThisHeight = value & 15;
                fillRectPixel16(iaPixels, fg, iThisX + iXPos, iThisY + iYPos, 1 + iThisWidth, 1 + iThisHeight, iRectStride, pfPixelFormat.bigEndian);
              }
            } else {
              for (int i = 0; i < nSubrects; i++) {
                value = readByte(diBis);
                int iThisX = value >> 4;
                int iThisY = value & 15;
                value = readByte(diBis);
                int iThisWidth = value >> 4;
                int iThisHeight = value & 15;
                fillRectPixel16(iaPixels, fg, iThisX + iXPos, iThisY + iYPos, 1 + iThisWidth, 1 + iThisHeight, iRectStride, pfPixelFormat.bigEndian);
              }
            }
          }
        }
      }
    }

    flushBuffered(diBis);
  }
}
