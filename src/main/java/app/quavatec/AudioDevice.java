/*
 * Describes one audio endpoint as a Java Sound mixer plus the formats it supports, where a null
 * mixer stands for the system default device. Static methods get device lists from
 * DeviceEnumerator. getConnectedCores matches this device against the enumerator's device-to-core
 * pairs to find the cores that use it.
 */
package app.quavatec;

import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Mixer;

import app.platform.quavatec.impl.javasound.DeviceEnumerator;
import platform.core.Messages;

public class AudioDevice {
    private Mixer mixer;
    private List<AudioFormat> formats;

    /**
     * Pairs a device with the audio core attached to it, as returned by the connected-device list.
     */
    static public class ConnectedDevice {
        private AudioDevice device;
        private QuavaTec core;

        public ConnectedDevice(AudioDevice device, QuavaTec core) {
            this.device = device;
            this.core = core;
        }

        public AudioDevice getDevice() {
            return device;
        }

        public QuavaTec getCore() {
            return core;
        }
    }

    public AudioDevice(Mixer mixer, List<AudioFormat> formats) {
        this.mixer = mixer;
        this.formats = formats;
    }

    public String toString() {
        // A null mixer has no info, so the default device is named by a localized message instead.
        if (mixer == null) {
            return Messages.get("Default Audio Device");
        }
        return mixer.getMixerInfo().getName();
    }

    /**
     * Devices are equal when their display names match, so distinct mixers that share a name
     * compare equal.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AudioDevice) {
            return obj.toString().equals(this.toString());
        }
        return false;
    }

    public List<AudioFormat> getFormats() {
        return formats;
    }

    public Mixer.Info getMixerInfo() {
        return mixer == null ? null : mixer.getMixerInfo();
    }

    public static List<AudioDevice> listPlaybackDevices() {
        return DeviceEnumerator.getPlaybackDevices();
    }

    public static List<AudioDevice> listCaptureDevices() {
        return DeviceEnumerator.getCaptureDevices();
    }

    public static boolean hasDevices() {
        return !listPlaybackDevices().isEmpty() || !listCaptureDevices().isEmpty();
    }

    static List<ConnectedDevice> listConnectedDevices() {
        return DeviceEnumerator.getConnectedDevices();
    }

    List<QuavaTec> getConnectedCores() {
        final List<ConnectedDevice> devices = listConnectedDevices();
        final List<QuavaTec> result = new Vector<QuavaTec>();

        for (ConnectedDevice av : devices) {
            // The contains check skips a core that was already added, so a core listed twice with
            // this device appears once.
            if (this.equals(av.getDevice()) && !result.contains(av.getCore())) {
                result.add(av.getCore());
            }
        }
        return result;
    }
}
