/*
 * Describes the device's video controls as one mutable Setting per control, each holding a value
 * with its minimum and maximum, a supported flag and an enabled flag. The interface hands out one
 * Setting for each brightness, contrast, calibration, geometry, refresh, and save or reset
 * control.
 */
package nn.pp.obmevex;

/**
 * The device's video settings, one {@link Setting} per control.
 */
public interface IVideoSettings {

    /**
     * One control: its value and range, whether the device supports it, and for the automatic
     * controls whether it is on.
     */
    public static class Setting {
        private int value;
        private int minValue;
        private int maxValue;
        private boolean supported;
        private boolean enabled;

        /**
         * Package-private, so only classes of this package can overwrite a setting from another
         * one; all five fields are copied, so afterwards both hold the same values.
         */
        void assign(Setting other) {
            this.value = other.value;
            this.minValue = other.minValue;
            this.maxValue = other.maxValue;
            this.supported = other.supported;
            this.enabled = other.enabled;
        }

        public int getValue() {
            return value;
        }

        /**
         * The value is stored as given, whether or not it lies between minValue and maxValue.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public int getMinValue() {
            return minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public boolean isSupported() {
            return supported;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void setSupported(boolean supported) {
            this.supported = supported;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public Setting getBrightness();

    public Setting getBrightnessRed();

    public Setting getBrightnessGreen();

    public Setting getBrightnessBlue();

    public Setting getContrastRed();

    public Setting getContrastGreen();

    public Setting getContrastBlue();

    public Setting getAutoColorCalibration();

    public Setting getAutoAutoAdjust();

    public Setting getClock();

    public Setting getPhase();

    public Setting getOffsetX();

    public Setting getOffsetY();

    public Setting getResolutionX();

    public Setting getResolutionY();

    public Setting getRefreshRate();

    public Setting getNoiseFilter();

    /**
     * Save, cancel and the two resets are actions, yet they come back as a Setting too, so their
     * supported flag is read like any other.
     */
    public Setting getSaveSettings();

    public Setting getCancelSettings();

    public Setting getResetAllModes();

    public Setting getResetThisMode();
}
