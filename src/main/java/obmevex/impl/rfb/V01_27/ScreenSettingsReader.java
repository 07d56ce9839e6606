/*
 * Parses a screen settings message into a fresh VideoSettings object. The message carries colour
 * levels, automatic adjustment switches, clock, phase, offsets, resolution, refresh rate, noise
 * filter and the vertical offset limit. The reader then derives the allowed clock range from the
 * values read. It also marks settings as supported according to three boolean options, so the same
 * message can yield a smaller or larger set of adjustable controls.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;
import nn.pp.obmevex.VideoSettings;

public class ScreenSettingsReader extends Pdu
{
   /** Screen settings parsed from RFB stream */
   public VideoSettings screenSettings;

   
   /**
    * These are the upper bound for the clock range and the margin added above the current clock.
    */
   private static final int MAX_CLOCK =  4096;
   private static final int CLOCK_MARGIN = 500;
   
   /**
    * Reads the screen settings
    * @param   in
    * @param   doRead
    * @param   isJ20Mmi320
    * @throws  IOException
    */
   public void readScreenSettings(DataInput in, boolean doRead, boolean isJ20Mmi320, 
                                  boolean smallConnMon, boolean smallConnMon2) throws IOException 
   {
      int clockPlusMargin = 0;
      int maxClock = 0;
      int minClock;
      
      if (doRead == false) {
         in.readUnsignedByte(); // Notification
      }
      
      // Create new screen settings.
      
      screenSettings = new VideoSettings();
      
      // Read all settings
      
      in.readUnsignedByte(); // Skipped byte
      
      // Brightness and contrast are each one unsigned byte per colour channel (0 to 255). The two
      // automatic switches that follow count as enabled for any non-zero byte.
      screenSettings.getBrightnessRed().setValue(in.readUnsignedByte());
      screenSettings.getBrightnessGreen().setValue(in.readUnsignedByte());
      screenSettings.getBrightnessBlue().setValue(in.readUnsignedByte());
      
      screenSettings.getContrastRed().setValue(in.readUnsignedByte());
      screenSettings.getContrastGreen().setValue(in.readUnsignedByte());
      screenSettings.getContrastBlue().setValue(in.readUnsignedByte());
      
      screenSettings.getAutoColorCalibration().setEnabled(in.readUnsignedByte() != 0);
      screenSettings.getAutoAutoAdjust().setEnabled(in.readUnsignedByte() != 0);
      
      screenSettings.getClock().setValue(in.readUnsignedShort());
      screenSettings.getPhase().setValue(in.readUnsignedShort());
      screenSettings.getOffsetX().setValue(in.readUnsignedShort());
      screenSettings.getOffsetY().setValue(in.readUnsignedShort());
      screenSettings.getResolutionX().setValue(in.readUnsignedShort());
      screenSettings.getResolutionY().setValue(in.readUnsignedShort());
      screenSettings.getRefreshRate().setValue(in.readUnsignedShort());
      screenSettings.getNoiseFilter().setValue(in.readUnsignedShort());
      
      // This last field sets the maximum for the vertical offset rather than a value.
      screenSettings.getOffsetY().setMaxValue(in.readUnsignedShort());
      
      // The clock may range from two above the horizontal resolution up to the current clock plus
      // 500, capped at 4096. For example, clock 1344 with width 1024 gives 1026 to 1844, while
      // clock 3800 gives an upper bound of 4096 instead of 4300.
      minClock = screenSettings.getResolutionX().getValue() + 2;
      
      clockPlusMargin = screenSettings.getClock().getValue() + CLOCK_MARGIN;
      
      if (clockPlusMargin > MAX_CLOCK) {
         maxClock = MAX_CLOCK;
      } else {
         maxClock = clockPlusMargin;
      }
      
      screenSettings.getClock().setMinValue(minClock);
      screenSettings.getClock().setMaxValue(maxClock);
      
      // These five settings are always marked supported; the rest depend on the options checked
      // below.
      screenSettings.getResolutionX().setSupported(true);
      screenSettings.getResolutionY().setSupported(true);
      screenSettings.getRefreshRate().setSupported(true);
      
      screenSettings.getSaveSettings().setSupported(true);
      screenSettings.getCancelSettings().setSupported(true);
      
      // With both connection options false, nothing else is supported. The first option unlocks
      // per-channel brightness and contrast unless isJ20Mmi320 is set. The second option unlocks
      // those too, and also clock, phase, both automatic switches and the noise filter under the
      // same condition. It also unlocks both offsets and both reset actions regardless of
      // isJ20Mmi320.
      if (!(smallConnMon || smallConnMon2)) {
         return;
      }
      
      if (!isJ20Mmi320) {
         screenSettings.getBrightnessRed().setSupported(true);
         screenSettings.getBrightnessGreen().setSupported(true);
         screenSettings.getBrightnessBlue().setSupported(true);
         
         screenSettings.getContrastRed().setSupported(true);
         screenSettings.getContrastGreen().setSupported(true);
         screenSettings.getContrastBlue().setSupported(true);
      }
    
      if (!smallConnMon2) {
         return;
      }
      
      if (! isJ20Mmi320) {
         screenSettings.getClock().setSupported(true);
         screenSettings.getPhase().setSupported(true);
         screenSettings.getAutoColorCalibration().setSupported(true);
         screenSettings.getAutoAutoAdjust().setSupported(true);
         screenSettings.getNoiseFilter().setSupported(true);
      }
      
      screenSettings.getOffsetX().setSupported(true);
      screenSettings.getOffsetY().setSupported(true);
      screenSettings.getResetAllModes().setSupported(true);
      screenSettings.getResetThisMode().setSupported(true); 
   }
}
