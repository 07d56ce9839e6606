/*
 * Reads a video-settings reply into a fresh VideoSettings. It takes four single-byte colour
 * values, seven 32-bit values and an upper bound for offset Y. It then derives the clock range and
 * marks which controls are supported, based on the three capability flags.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;
import nn.pp.obmevex.VideoSettings;

public class VideoSettingsReply extends Message {
    /**
     * This field is replaced by a new object on every readSettings call.
     */
    public VideoSettings settings;

    public void readSettings( DataInput in, boolean extendedSent, boolean hasSizeSetup, boolean hasColorCtrl, boolean hasClkCtrl ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        settings = new VideoSettings();
        in.readUnsignedByte();
        settings.getBrightness().setValue( in.readUnsignedByte() );
        settings.getContrastRed().setValue( in.readUnsignedByte() );
        settings.getContrastGreen().setValue( in.readUnsignedByte() );
        settings.getContrastBlue().setValue( in.readUnsignedByte() );
        settings.getClock().setValue( in.readInt() );
        settings.getPhase().setValue( in.readInt() );
        settings.getOffsetX().setValue( in.readInt() );
        settings.getOffsetY().setValue( in.readInt() );
        settings.getResolutionX().setValue( in.readInt() );
        settings.getResolutionY().setValue( in.readInt() );
        settings.getRefreshRate().setValue( in.readInt() );
        // The last int is the maximum for offset Y, not a current value.
        settings.getOffsetY().setMaxValue( in.readInt() );

        // Clock range: just above the horizontal resolution up to the current
        // clock plus a margin, capped at MAX_CLOCK
        final int xEnd = settings.getResolutionX().getValue() + 2;
        // For example, resolution X 1024 and clock 1344 give a clock range of 1026 to 1844. A
        // clock of 3800 gives 4300, which is capped to 4096.
        final int xAdditional = settings.getClock().getValue() + CLOCK_MARGIN;
        int xStart = xAdditional > MAX_CLOCK? MAX_CLOCK : xAdditional;
        settings.getClock().setMinValue( xEnd );
        settings.getClock().setMaxValue( xStart );

        settings.getResolutionX().setSupported( true );
        settings.getResolutionY().setSupported( true );
        settings.getRefreshRate().setSupported( true );
        settings.getSaveSettings().setSupported( true );
        settings.getCancelSettings().setSupported( true );

        // Without colour or clock control, only resolution, refresh rate, save and cancel are
        // marked supported.
        if( !hasColorCtrl && !hasClkCtrl )
            return;

        // This point is reached when either flag is set, so clock control alone also enables
        // brightness and contrast, while hasSizeSetup withholds them.
        if( !hasSizeSetup ) {
            settings.getBrightness().setSupported( true );
            settings.getContrastRed().setSupported( true );
            settings.getContrastGreen().setSupported( true );
            settings.getContrastBlue().setSupported( true );
        }

        if( !hasClkCtrl )
            return;

        if( !hasSizeSetup ) {
            settings.getClock().setSupported( true );
            settings.getPhase().setSupported( true );
        }
        // Offsets and both reset actions follow clock control whatever hasSizeSetup is.
        settings.getOffsetX().setSupported( true );
        settings.getOffsetY().setSupported( true );
        settings.getResetAllModes().setSupported( true );
        settings.getResetThisMode().setSupported( true );
    }

    /**
     * MAX_CLOCK caps the clock range's maximum however high the current clock is.
     */
    private static final int MAX_CLOCK = 4096;
    private static final int CLOCK_MARGIN = 500;
}
