/*
 * Holds a pixel layout (size, depth, byte order, true-colour flag, colour maxima and shifts) and
 * compares layouts on all ten fields. intern builds a candidate from raw values and returns the
 * shared RGB565 or RGB332 instance when every field matches one of them.
 */
package obmevex.impl.rfb;

public class PixelFormat {
  public int bitsPerPixel;
  public int depth;
  public boolean bigEndian;
  public boolean trueColour;

  public int redMax;
  public int greenMax;
  public int blueMax;

  public int redShift;
  public int greenShift;
  public int blueShift;

  private PixelFormat(int messBitsPerPixel, int messDepth, boolean messBigEndian, boolean messTrueColour, int messRedMax, int messGreenMax, int messBlueMax, int messRedShift, int messGreenShift, int messBlueShift) {
    bitsPerPixel = messBitsPerPixel;
    depth = messDepth;
    bigEndian = messBigEndian;
    trueColour = messTrueColour;
    redMax = messRedMax;
    greenMax = messGreenMax;
    blueMax = messBlueMax;
    redShift = messRedShift;
    greenShift = messGreenShift;
    blueShift = messBlueShift;
  }

  /**
   * RGB565 puts red in bits 11-15 (max 31), green in bits 5-10 (max 63) and blue in bits 0-4.
   * RGB332 puts red in bits 0-2, green in bits 3-5, and blue (max 3) in bits 6-7.
   */
  public static PixelFormat RGB565 = new PixelFormat(16, 16, true, true, 31, 63, 31, 11, 5, 0);
  public static PixelFormat RGB332 = new PixelFormat(8, 8, true, true, 7, 7, 3, 0, 3, 6);
  private static PixelFormat[] KNOWN_FORMATS = new PixelFormat[]{
      PixelFormat.RGB565
      , PixelFormat.RGB332
  };


  @Override
  public boolean equals(Object obj) {
    if (obj instanceof PixelFormat) {
      PixelFormat that = (PixelFormat) obj;
      return that.bitsPerPixel == bitsPerPixel
          && that.depth == depth
          && that.bigEndian == bigEndian
          && that.trueColour == trueColour
          && that.redMax == redMax
          && that.greenMax == greenMax
          && that.blueMax == blueMax
          && that.redShift == redShift
          && that.greenShift == greenShift
          && that.blueShift == blueShift;
    }
    return false;
  }


  // returns the shared instance when the values match a known format
  public static PixelFormat intern(int messBitsPerPixel, int messDepth, boolean messBigEndian, boolean messTrueColour, int messRedMax, int messGreenMax, int messBlueMax, int messRedShift, int messGreenShift, int messBlueShift) {
    // The candidate is built first, so a layout matching neither known format is returned as that
    // new instance rather than null.
    PixelFormat candidate = new PixelFormat(messBitsPerPixel, messDepth, messBigEndian, messTrueColour, messRedMax, messGreenMax, messBlueMax, messRedShift, messGreenShift, messBlueShift);
    for (int i = 0; i < KNOWN_FORMATS.length; i++) {
      PixelFormat known = KNOWN_FORMATS[i];
      if (known.equals(candidate))
        return known;

    }
    return candidate;
  }
}
