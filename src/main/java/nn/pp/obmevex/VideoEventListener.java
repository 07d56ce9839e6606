/*
 * Callbacks for a session's video state, one method per kind of change, each given the new value.
 * They cover which encodings and adjustments the device allows, the encoding in use, the video
 * settings, the resolution, on-screen messages and redrawn screen areas.
 */
package nn.pp.obmevex;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

/**
 * Video events of a session: encoding choices, video settings, resolution, OSD text and screen
 * updates.
 */
public interface VideoEventListener {

    /**
     * The calls up to encodingLossySupportedChanged report what may be chosen; the four after it
     * report the encoding now in use.
     */
    public void encodingChangeAllowed(boolean allowed);

    public void encodingAutoSupportedChanged(boolean supported);

    public void supportedEncodingPredefinesChanged(List<ObmeVex.Predefine> predefines);

    public void supportedEncodingColorDepthsChanged(List<ObmeVex.ColorDepth> colorDepths);

    public void supportedEncodingCompressionsChanged(List<ObmeVex.Compression> compressions);

    public void encodingLossySupportedChanged(boolean supported);

    public void encodingAutoChanged(boolean enabled);

    public void encodingColorDepthChanged(ObmeVex.ColorDepth colorDepth);

    public void encodingCompressionChanged(ObmeVex.Compression compression);

    public void encodingLossyChanged(boolean lossy);

    public void videoSettingsSupportChanged(boolean supported);

    public void videoAutoAdjustSupportChanged(boolean supported);

    public void colorCalibrationSupportChanged(boolean supported);

    public void videoRefreshSupportChanged(boolean supported);

    public void videoSettingsUpdated(IVideoSettings settings);

    public void resolutionChanged(Dimension resolution);

    public void osdMessageReceived(String message, boolean sticky);

    public void videoDataUpdated(Rectangle area);
}
