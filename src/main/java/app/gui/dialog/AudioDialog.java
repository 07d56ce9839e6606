/*
 * Shows two rows of controls, for playback and for capture, each built by a Direction from the
 * devices the AudioDevice lists return. OK records whether either direction is on, and the caller
 * then reads the getters, which give null for a direction that is off.
 */
package app.gui.dialog;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.quavatec.AudioDevice;
import app.quavatec.PcmFormat;
import platform.core.Messages;

/**
 * Connect Audio: playback and/or capture, each with a device and one of its formats, among those
 * the local sound system lists. The choice is read once the dialog has closed.
 */
public class AudioDialog extends BaseDialog {
    /**
     * Playback starts checked when it has at least one device; capture always starts unchecked.
     */
    private final Direction playback = new Direction(Messages.get("Playback"), AudioDevice.listPlaybackDevices(), true);
    private final Direction capture = new Direction(Messages.get("Capture"), AudioDevice.listCaptureDevices(), false);
    /**
     * Stays false when the dialog closes by Cancel or the window, or when OK is pressed with both
     * directions off.
     */
    private boolean chosen;

    public AudioDialog(Frame parent) {
        super(parent, Messages.get("Connect Audio"), true);
    }

    protected JComponent createContent() {
        // Zero rows lets the grid grow; two columns put each Direction on two lines: checkbox and
        // device, then a blank cell and the format.
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        playback.addTo(panel);
        capture.addTo(panel);
        return panel;
    }

    protected void onOk() {
        chosen = getPlaybackDevice() != null || getCaptureDevice() != null;
        dispose();
    }

    /**
     * Whether the user chose OK with playback or capture on.
     */
    public boolean isChosen() {
        return chosen;
    }

    public AudioDevice getPlaybackDevice() {
        return playback.device();
    }

    public PcmFormat getPlaybackFormat() {
        return playback.format();
    }

    public AudioDevice getCaptureDevice() {
        return capture.device();
    }

    public PcmFormat getCaptureFormat() {
        return capture.format();
    }

    /**
     * One direction: on or off, its device, and the device's formats to choose from.
     */
    private static class Direction {
        private final JCheckBox on;
        private final JComboBox<AudioDevice> devices;
        private final JComboBox<AudioFormat> formats = new JComboBox<AudioFormat>();

        Direction(String name, List<AudioDevice> list, boolean selected) {
            // With an empty device list the checkbox is unchecked and disabled, so device() and
            // format() give null for this direction.
            on = new JCheckBox(name, selected && !list.isEmpty());
            on.setEnabled(!list.isEmpty());
            devices = new JComboBox<AudioDevice>(list.toArray(new AudioDevice[0]));
            // Each device change rebuilds the format list; the direct call after it fills the list
            // for the first device.
            devices.addActionListener(e -> showFormats());
            showFormats();
        }

        private void showFormats() {
            AudioDevice device = (AudioDevice) devices.getSelectedItem();
            // With no selected device the format list is left empty.
            formats.setModel(new DefaultComboBoxModel<AudioFormat>(
                    device == null ? new AudioFormat[0] : device.getFormats().toArray(new AudioFormat[0])));
        }

        void addTo(JPanel panel) {
            panel.add(on);
            panel.add(devices);
            panel.add(new JLabel());
            panel.add(formats);
        }

        AudioDevice device() {
            return on.isSelected() ? (AudioDevice) devices.getSelectedItem() : null;
        }

        PcmFormat format() {
            return on.isSelected() ? (PcmFormat) formats.getSelectedItem() : null;
        }
    }
}
