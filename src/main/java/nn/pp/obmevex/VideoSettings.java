/*
 * Holds twenty-one adjustable video values, each in its own Setting object that lives as long as
 * this one. Getters return those objects themselves, so a caller who changes one changes this
 * object. The copy constructor instead fills a fresh set from another instance by walking both
 * through all(), which lists every setting in one fixed order.
 */
package nn.pp.obmevex;

/**
 * Video settings as read from the device; the copy constructor copies every setting, so the copy
 * and the original can change apart.
 */
public class VideoSettings implements IVideoSettings {
    /**
     * Each setting is final and created here, so none is ever null and no getter returns null.
     */
    private final Setting brightness = new Setting();
    private final Setting brightnessRed = new Setting();
    private final Setting brightnessGreen = new Setting();
    private final Setting brightnessBlue = new Setting();
    private final Setting contrastRed = new Setting();
    private final Setting contrastGreen = new Setting();
    private final Setting contrastBlue = new Setting();
    private final Setting autoColorCalibration = new Setting();
    private final Setting autoAutoAdjust = new Setting();
    private final Setting clock = new Setting();
    private final Setting phase = new Setting();
    private final Setting offsetX = new Setting();
    private final Setting offsetY = new Setting();
    private final Setting resolutionX = new Setting();
    private final Setting resolutionY = new Setting();
    private final Setting refreshRate = new Setting();
    private final Setting noiseFilter = new Setting();
    private final Setting saveSettings = new Setting();
    private final Setting cancelSettings = new Setting();
    private final Setting resetAllModes = new Setting();
    private final Setting resetThisMode = new Setting();

    public VideoSettings() {
    }

    /**
     * A null other throws NullPointerException at other.all(). This object's settings were already
     * created by the field initialisers, so only their values change.
     */
    public VideoSettings(VideoSettings other) {
        Setting[] from = other.all();
        Setting[] to = all();
        // Settings are paired by position, and both arrays come from the same all(). So index 9 is
        // clock in each, and to[9].assign(from[9]) copies clock onto clock.
        for (int i = 0; i < to.length; i++) {
            to[i].assign(from[i]);
        }
    }

    /**
     * Builds a new 21-element array on each call. A setting added to the class but left out of
     * this list is skipped by the copy constructor, and a reordered list still pairs correctly
     * because both sides use it.
     */
    private Setting[] all() {
        return new Setting[] {brightness, brightnessRed, brightnessGreen, brightnessBlue, contrastRed,
                contrastGreen, contrastBlue, autoColorCalibration, autoAutoAdjust, clock, phase, offsetX,
                offsetY, resolutionX, resolutionY, refreshRate, noiseFilter, saveSettings, cancelSettings,
                resetAllModes, resetThisMode};
    }

    /**
     * Returns the live object rather than a copy, so changes made through it show in this
     * instance.
     */
    @Override
    public Setting getBrightness() {
        return brightness;
    }

    @Override
    public Setting getBrightnessRed() {
        return brightnessRed;
    }

    @Override
    public Setting getBrightnessGreen() {
        return brightnessGreen;
    }

    @Override
    public Setting getBrightnessBlue() {
        return brightnessBlue;
    }

    @Override
    public Setting getContrastRed() {
        return contrastRed;
    }

    @Override
    public Setting getContrastGreen() {
        return contrastGreen;
    }

    @Override
    public Setting getContrastBlue() {
        return contrastBlue;
    }

    @Override
    public Setting getAutoColorCalibration() {
        return autoColorCalibration;
    }

    @Override
    public Setting getAutoAutoAdjust() {
        return autoAutoAdjust;
    }

    @Override
    public Setting getClock() {
        return clock;
    }

    @Override
    public Setting getPhase() {
        return phase;
    }

    @Override
    public Setting getOffsetX() {
        return offsetX;
    }

    @Override
    public Setting getOffsetY() {
        return offsetY;
    }

    @Override
    public Setting getResolutionX() {
        return resolutionX;
    }

    @Override
    public Setting getResolutionY() {
        return resolutionY;
    }

    @Override
    public Setting getRefreshRate() {
        return refreshRate;
    }

    @Override
    public Setting getNoiseFilter() {
        return noiseFilter;
    }

    @Override
    public Setting getSaveSettings() {
        return saveSettings;
    }

    @Override
    public Setting getCancelSettings() {
        return cancelSettings;
    }

    @Override
    public Setting getResetAllModes() {
        return resetAllModes;
    }

    @Override
    public Setting getResetThisMode() {
        return resetThisMode;
    }
}
