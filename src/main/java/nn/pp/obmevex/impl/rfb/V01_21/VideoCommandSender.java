/*
 * Sends video commands through the handler's sendVideoSetting(code, value). Each basic message
 * method sends one fixed code with value 0. applySettings compares the new settings with those
 * held in the inherited settings field, sends one command per changed control, and updates the
 * held copy so a repeat call sends nothing. When the held settings are null, every control is
 * sent.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.obmevex.IVideoSettings;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMessageSender;

public class VideoCommandSender extends RfbMessageSender {
    public VideoCommandSender(RfbHandler handler) {
        super(handler);
    }

    /**
     * Sends only the fixed code 18 with value 0.
     */
    @Override
    public void sendKeyEvent() throws IOException {
        handler.sendVideoSetting(18, 0);
    }

    @Override
    public void sendPointerEvent() throws IOException {
        handler.sendVideoSetting(19, 0);
    }

    @Override
    public void sendSetPixelFormat() throws IOException {
        handler.sendVideoSetting(16, 0);
    }

    @Override
    public void sendSetEncodings() throws IOException {
        handler.sendVideoSetting(17, 0);
    }

    @Override
    public void sendFramebufferUpdateRequest() throws IOException {
        handler.sendVideoSetting(13, 0);
    }

    @Override
    public void sendClientCutText() throws IOException {
        handler.sendVideoSetting(14, 0);
    }

    @Override
    public void sendSetColourMap() throws IOException {
        handler.sendVideoSetting(15, 0);
    }

    /**
     * Controls are sent in this order: brightness red, green, blue (0 to 2), auto calibration
     * (10), auto adjust (11), contrast red, green, blue (3 to 5), phase (7), clock (6), offset X
     * and Y (8, 9), noise filter (12). An IOException stops the run midway, leaving later controls
     * unsent and their held values unchanged.
     */
    @Override
    public void applySettings(IVideoSettings settings) throws IOException {
        // Example: held red brightness 50 and new value 60 sends (0, 60) and stores 60, so a
        // second call with 60 sends nothing.
        if (this.settings == null || this.settings.getBrightnessRed().getValue() != settings.getBrightnessRed().getValue()) {
            handler.sendVideoSetting(0, settings.getBrightnessRed().getValue());
            // With no held settings nothing is stored, so every later call sends all controls
            // again.
            if (this.settings != null) {
                this.settings.getBrightnessRed().setValue(settings.getBrightnessRed().getValue());
            }
        }
        if (this.settings == null || this.settings.getBrightnessGreen().getValue() != settings.getBrightnessGreen().getValue()) {
            handler.sendVideoSetting(1, settings.getBrightnessGreen().getValue());
            if (this.settings != null) {
                this.settings.getBrightnessGreen().setValue(settings.getBrightnessGreen().getValue());
            }
        }
        if (this.settings == null || this.settings.getBrightnessBlue().getValue() != settings.getBrightnessBlue().getValue()) {
            handler.sendVideoSetting(2, settings.getBrightnessBlue().getValue());
            if (this.settings != null) {
                this.settings.getBrightnessBlue().setValue(settings.getBrightnessBlue().getValue());
            }
        }
        if (this.settings == null || this.settings.getAutoColorCalibration().isEnabled() != settings.getAutoColorCalibration().isEnabled()) {
            // Boolean controls are sent as 1 for enabled and 0 for disabled.
            handler.sendVideoSetting(10, settings.getAutoColorCalibration().isEnabled() ? 1 : 0);
            if (this.settings != null) {
                this.settings.getAutoColorCalibration().setEnabled(settings.getAutoColorCalibration().isEnabled());
            }
        }
        if (this.settings == null || this.settings.getAutoAutoAdjust().isEnabled() != settings.getAutoAutoAdjust().isEnabled()) {
            handler.sendVideoSetting(11, settings.getAutoAutoAdjust().isEnabled() ? 1 : 0);
            if (this.settings != null) {
                this.settings.getAutoAutoAdjust().setEnabled(settings.getAutoAutoAdjust().isEnabled());
            }
        }
        if (this.settings == null || this.settings.getContrastRed().getValue() != settings.getContrastRed().getValue()) {
            handler.sendVideoSetting(3, settings.getContrastRed().getValue());
            if (this.settings != null) {
                this.settings.getContrastRed().setValue(settings.getContrastRed().getValue());
            }
        }
        if (this.settings == null || this.settings.getContrastGreen().getValue() != settings.getContrastGreen().getValue()) {
            handler.sendVideoSetting(4, settings.getContrastGreen().getValue());
            if (this.settings != null) {
                this.settings.getContrastGreen().setValue(settings.getContrastGreen().getValue());
            }
        }
        if (this.settings == null || this.settings.getContrastBlue().getValue() != settings.getContrastBlue().getValue()) {
            handler.sendVideoSetting(5, settings.getContrastBlue().getValue());
            if (this.settings != null) {
                this.settings.getContrastBlue().setValue(settings.getContrastBlue().getValue());
            }
        }
        if (this.settings == null || this.settings.getPhase().getValue() != settings.getPhase().getValue()) {
            handler.sendVideoSetting(7, settings.getPhase().getValue());
            if (this.settings != null) {
                this.settings.getPhase().setValue(settings.getPhase().getValue());
            }
        }
        if (this.settings == null || this.settings.getClock().getValue() != settings.getClock().getValue()) {
            handler.sendVideoSetting(6, settings.getClock().getValue());
            if (this.settings != null) {
                this.settings.getClock().setValue(settings.getClock().getValue());
            }
        }
        if (this.settings == null || this.settings.getOffsetX().getValue() != settings.getOffsetX().getValue()) {
            handler.sendVideoSetting(8, settings.getOffsetX().getValue());
            if (this.settings != null) {
                this.settings.getOffsetX().setValue(settings.getOffsetX().getValue());
            }
        }
        if (this.settings == null || this.settings.getOffsetY().getValue() != settings.getOffsetY().getValue()) {
            handler.sendVideoSetting(9, settings.getOffsetY().getValue());
            if (this.settings != null) {
                this.settings.getOffsetY().setValue(settings.getOffsetY().getValue());
            }
        }
        if (this.settings == null || this.settings.getNoiseFilter().getValue() != settings.getNoiseFilter().getValue()) {
            handler.sendVideoSetting(12, settings.getNoiseFilter().getValue());
            if (this.settings != null) {
                this.settings.getNoiseFilter().setValue(settings.getNoiseFilter().getValue());
            }
        }
    }
}
