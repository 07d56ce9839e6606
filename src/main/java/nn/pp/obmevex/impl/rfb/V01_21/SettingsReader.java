/*
 * Reads the current video settings into a new VideoSettings object and marks which controls may be
 * changed. After an optional type byte and one skipped byte, it reads eight colour and auto-flag
 * bytes and nine 16-bit values. It then works out the clock limits and sets the supported flags
 * from three capability booleans.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;
import nn.pp.obmevex.VideoSettings;

public class SettingsReader extends MessageBuffer {
    public VideoSettings settings;
    private static final int MAX_CLOCK = 4096;
    private static final int CLOCK_MARGIN = 500;

    public void readSettings(DataInput input, boolean request, boolean bColour, boolean bGeometry, boolean bTiming) throws IOException {
        if (!request) {
            input.readCard8();
        }
        // Each call replaces the settings object with a new one rather than changing the old one.
        settings = new VideoSettings();
        input.readCard8();
        settings.getBrightnessRed().setValue(input.readCard8());
        settings.getBrightnessGreen().setValue(input.readCard8());
        settings.getBrightnessBlue().setValue(input.readCard8());
        settings.getContrastRed().setValue(input.readCard8());
        settings.getContrastGreen().setValue(input.readCard8());
        settings.getContrastBlue().setValue(input.readCard8());
        settings.getAutoColorCalibration().setEnabled(input.readCard8() != 0);
        settings.getAutoAutoAdjust().setEnabled(input.readCard8() != 0);
        settings.getClock().setValue(input.readCard16());
        settings.getPhase().setValue(input.readCard16());
        settings.getOffsetX().setValue(input.readCard16());
        settings.getOffsetY().setValue(input.readCard16());
        settings.getResolutionX().setValue(input.readCard16());
        settings.getResolutionY().setValue(input.readCard16());
        settings.getRefreshRate().setValue(input.readCard16());
        settings.getNoiseFilter().setValue(input.readCard16());
        // The ninth 16-bit value sets the upper limit of the vertical offset, not a current value.
        settings.getOffsetY().setMaxValue(input.readCard16());
        // The clock range comes from the values just read: the minimum is the horizontal
        // resolution plus 2, and the maximum is the current clock plus 500, capped at 4096.
        // Example: resolution 1024 and clock 1344 give 1026 to 1844; clock 3800 gives a maximum of
        // 4096, not 4300.
        final int minClock = settings.getResolutionX().getValue() + 2;
        int maxClock = settings.getClock().getValue() + CLOCK_MARGIN;
        if (maxClock > MAX_CLOCK) {
            maxClock = MAX_CLOCK;
        }
        settings.getClock().setMinValue(minClock);
        settings.getClock().setMaxValue(maxClock);
        // Resolution, refresh rate, save and cancel are marked supported in every case.
        settings.getResolutionX().setSupported(true);
        settings.getResolutionY().setSupported(true);
        settings.getRefreshRate().setSupported(true);
        settings.getSaveSettings().setSupported(true);
        settings.getCancelSettings().setSupported(true);
        // With neither geometry nor timing, only the base controls above are supported.
        if (!bGeometry && !bTiming) {
            return;
        }
        // Colour controls are marked supported only when bColour is false.
        if (!bColour) {
            settings.getBrightnessRed().setSupported(true);
            settings.getBrightnessGreen().setSupported(true);
            settings.getBrightnessBlue().setSupported(true);
            settings.getContrastRed().setSupported(true);
            settings.getContrastGreen().setSupported(true);
            settings.getContrastBlue().setSupported(true);
        }
        // Clock, phase, the auto flags, noise filter, offsets and the reset options become
        // supported only with timing; offsets and resets do not depend on bColour.
        if (!bTiming) {
            return;
        }
        if (!bColour) {
            settings.getClock().setSupported(true);
            settings.getPhase().setSupported(true);
            settings.getAutoColorCalibration().setSupported(true);
            settings.getAutoAutoAdjust().setSupported(true);
            settings.getNoiseFilter().setSupported(true);
        }
        settings.getOffsetX().setSupported(true);
        settings.getOffsetY().setSupported(true);
        settings.getResetAllModes().setSupported(true);
        settings.getResetThisMode().setSupported(true);
    }
}
