/*
 * Edits the device's video settings live, with one slider or check box for each supported setting.
 * A user change is written into the dialog's settings object and the whole object is sent to the
 * device. A device report replaces that object and resets every control to match it. The same
 * index picks a setting in NAMES, settingsOf and controls, so the three orders must stay aligned.
 * The set of rows is fixed when the content is built, and later reports only update the controls
 * that already exist.
 */
package app.gui.dialog;

import java.awt.Frame;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.gui.dialogs.SpinnerSliderPanel;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IVideoSettings;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.VideoSettings;
import platform.core.Messages;

/**
 * The device's video settings: a slider and spinner for each value the device lets the user
 * change and a check box for each automatic one. A change goes to the device at once, and the
 * controls show what the device answers.
 */
public class VideoSettingsDialog extends CloseButtonDialog {
    /**
     * NAMES[i] labels the setting at index i of settingsOf; changing the order of one without the
     * other mislabels the rows and sends changes to the wrong setting.
     */
    private static final String[] NAMES = { "Brightness", "Brightness Red", "Brightness Green", "Brightness Blue",
            "Contrast Red", "Contrast Green", "Contrast Blue", "Clock", "Phase", "Horizontal Offset",
            "Vertical Offset", "Noise Filter", "Automatic Color Calibration", "Automatic Video Adjustment" };
    /**
     * The last two settings are switched on and off, the others have a value.
     */
    private static final int SWITCHES = 12;

    private final ObmeVex obmeVex;
    private VideoSettings settings;
    /**
     * Indexed like NAMES; an entry stays null for a setting the device did not support when the
     * content was built, and send and show both allow for that.
     */
    private final JComponent[] controls = new JComponent[NAMES.length];
    private JLabel modeLabel;

    /**
     * Registered for event category 8 at the end of createContent, after every control exists, and
     * removed again in dispose.
     */
    private final CoreEventListener listener = new CoreEventListener() {
        @Override
        public void videoSettingsUpdated(IVideoSettings newSettings) {
            show(newSettings);
        }
    };

    /**
     * One listener serves every slider and check box; send works out which setting changed by
     * matching the event source against the controls array.
     */
    private final ChangeListener changeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            send((JComponent) e.getSource());
        }
    };

    public VideoSettingsDialog(Frame parent, ObmeVex obmeVex, IVideoSettings settings) {
        super(parent, Messages.get("Video Settings"), false);
        this.obmeVex = obmeVex;
        // The cast requires the given settings to be a VideoSettings, otherwise the constructor
        // throws ClassCastException.
        this.settings = new VideoSettings((VideoSettings) settings);
    }

    private static IVideoSettings.Setting[] settingsOf(IVideoSettings s) {
        return new IVideoSettings.Setting[] { s.getBrightness(), s.getBrightnessRed(), s.getBrightnessGreen(),
                s.getBrightnessBlue(), s.getContrastRed(), s.getContrastGreen(), s.getContrastBlue(), s.getClock(),
                s.getPhase(), s.getOffsetX(), s.getOffsetY(), s.getNoiseFilter(), s.getAutoColorCalibration(),
                s.getAutoAutoAdjust() };
    }

    /**
     * A value the device gives no range for spans at least a byte, as the colour values are sent.
     */
    private static int maximum(IVideoSettings.Setting setting) {
        // Example: with min and max both 0, a value of 300 gives a top of 300, while a value of 10
        // gives 255.
        return setting.getMaxValue() > setting.getMinValue() ? setting.getMaxValue()
                : Math.max(255, setting.getValue());
    }

    /**
     * One row for each setting the device supports, and the video mode it reports.
     */
    protected JComponent createContent() {
        JPanel panel = new JPanel(new SpringLayout());
        IVideoSettings.Setting[] values = settingsOf(settings);
        int rows = 0;
        for (int i = 0; i < NAMES.length; i++) {
            if (!values[i].isSupported()) {
                continue;
            }
            // Indices below SWITCHES carry a value and get a slider; the rest are on/off settings
            // and get a check box.
            if (i < SWITCHES) {
                // The lower bound is lowered to the current value so that value always lies in
                // range: min 10, max 100 and value 4 give a range of 4 to 100.
                SpinnerSliderPanel slider = new SpinnerSliderPanel(values[i].getValue(),
                        Math.min(values[i].getMinValue(), values[i].getValue()), maximum(values[i]), 0, 1, true);
                slider.addChangeListener(changeListener);
                controls[i] = slider;
            } else {
                JCheckBox box = new JCheckBox((String) null, values[i].isEnabled());
                box.addChangeListener(changeListener);
                controls[i] = box;
            }
            panel.add(new JLabel(Messages.get(NAMES[i]) + ":"));
            panel.add(controls[i]);
            rows++;
        }
        modeLabel = new JLabel();
        panel.add(new JLabel(Messages.get("Video Mode") + ":"));
        panel.add(modeLabel);
        showMode();
        // The row count covers only the supported settings that were added, plus one row for the
        // video mode.
        LayoutHelper.makeCompactGrid(panel, rows + 1, 2, 10, 10, 10, 5);
        obmeVex.addVideoEventListener(listener, 8);
        return panel;
    }

    private void showMode() {
        // Reads, for example, as "1024 x 768, 60 Hz".
        modeLabel.setText(settings.getResolutionX().getValue() + " x " + settings.getResolutionY().getValue() + ", "
                + settings.getRefreshRate().getValue() + " Hz");
    }

    /**
     * The changed control's value goes to the device; the sender sends only what differs from the
     * device's last report.
     */
    private void send(JComponent control) {
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] != control) {
                continue;
            }
            IVideoSettings.Setting setting = settingsOf(settings)[i];
            if (control instanceof SpinnerSliderPanel) {
                setting.setValue(((SpinnerSliderPanel) control).getValue());
            } else if (setting.isEnabled() == ((JCheckBox) control).isSelected()) {
                return;
            } else {
                setting.setEnabled(((JCheckBox) control).isSelected());
            }
        }
        try {
            // The whole settings object is sent, not just the one changed value; a failure is only
            // logged, and the control keeps the user's value until the next device report.
            obmeVex.setVideoSettings(settings);
        } catch (IOException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not send the video settings", e);
        }
    }

    /**
     * The device's settings, without sending them back.
     */
    private void show(IVideoSettings newSettings) {
        // Replaces the working settings, so the next send starts from the device's latest report
        // rather than from earlier edits.
        settings = new VideoSettings((VideoSettings) newSettings);
        IVideoSettings.Setting[] values = settingsOf(settings);
        for (int i = 0; i < controls.length; i++) {
            // Only controls created in createContent are updated; a setting that becomes supported
            // later still gets no row.
            if (controls[i] instanceof SpinnerSliderPanel) {
                ((SpinnerSliderPanel) controls[i]).setRange(Math.min(values[i].getMinValue(), values[i].getValue()),
                        maximum(values[i]), values[i].getValue());
            } else if (controls[i] != null) {
                ((JCheckBox) controls[i]).setSelected(values[i].isEnabled());
            }
        }
        showMode();
    }

    public void dispose() {
        // Stops device reports from reaching the controls before the window itself is disposed.
        obmeVex.removeVideoEventListener(listener);
        super.dispose();
    }
}
