package app.platform.quavatec.impl.javasound;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import app.quavatec.AudioDevice;
import app.quavatec.AudioDevice.ConnectedDevice;
import app.quavatec.QuavaTec;
import app.quavatec.PcmFormat;

/**
 * Class for enumerating device which supports the required audio formats.
 * 
 */

public class DeviceEnumerator {
	
	private DeviceEnumerator() {
	}

	/** desired audio formats for mixers */
	private static PcmFormat[] playbackFormats = {
		new PcmFormat(44100.0F, 16, 2),
    new PcmFormat(44100.0F, 16, 1),
    new PcmFormat(22050.0F, 16, 2),
    new PcmFormat(22050.0F, 16, 1),
    new PcmFormat(11025.0F, 16, 2),
    new PcmFormat(11025.0F, 16, 1)
	};

	private static PcmFormat[] captureFormats = {
		new PcmFormat(44100.0F, 16, 2),
    new PcmFormat(44100.0F, 16, 1),
    new PcmFormat(22050.0F, 16, 2),
    new PcmFormat(22050.0F, 16, 1),
    new PcmFormat(11025.0F, 16, 2),
    new PcmFormat(11025.0F, 16, 1)
  };
	
	/**
	 * Returns the list of available source audio devices.
	 * 
	 * @return sound sources.
	 */
	public static List<AudioDevice> getPlaybackDevices() {
		// Playback lines are SourceDataLine, the line the application writes samples into.
		return findDevices(SourceDataLine.class, playbackFormats);
	}

	/**
	 * Returns the list of available target (capture) audio devices.
	 * 
	 * @return sound capture devices.
	 */
	public static List<AudioDevice> getCaptureDevices() {
		return findDevices(TargetDataLine.class, captureFormats);
	}

	/**
	 * Finds mixers which supports the requested audio line.
	 * 
	 * @param lineClass
	 *            audio line
	 * @param formats
	 *            required formats
	 * @return list of devices which match the given parameters
	 */
	private static List findDevices(Class lineClass, PcmFormat[] formats) {
		// findDevices returns an empty list when no mixer supports the line class.
		List audio = new Vector();
		Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();
		for (int i = 0; i < mixerInfos.length; i++) {
			Mixer mixer = AudioSystem.getMixer(mixerInfos[i]);
			Line.Info lineInfo = new Line.Info(lineClass);
			// A mixer lacking the line class is skipped before each format is tested.
			if (mixer.isLineSupported(lineInfo)) {
			  // addMixerDevice adds to the same list and returns it.
			  audio = addMixerDevice(lineClass, mixer, audio, formats);
			}
		}
		return audio;
	}

	private static List addMixerDevice(Class lineClass, Mixer mixer, List audio, PcmFormat[] formats) {
		// iterate through all requested formats and look if line is supported
		List supportedFormats = new Vector();
		for (PcmFormat format : formats) {
			DataLine.Info dataLineInfo = new DataLine.Info(lineClass, format);
			if (mixer.isLineSupported(dataLineInfo)) {
			  supportedFormats.add(format);
			}
		}

		// device supports at least one format => add the device (with all line
		// formats!)
		if (!supportedFormats.isEmpty()) {
			// The device keeps only the formats it supports, in the order of the format table,
			// from 44.1 kHz stereo down.
			AudioDevice mixerDevice = new AudioDevice(mixer, supportedFormats);
			audio.add(mixerDevice);
		}
		return audio;
	}

	// *** Managing of connected audio devices ***

	private static List<ConnectedDevice> connectedDevices = new Vector<ConnectedDevice>();

	public static List<ConnectedDevice> getConnectedDevices() {
		// This returns the shared live list, so changes made by callers affect every user.
		return connectedDevices;
	}

	public static void connectDevices(AudioDevice[] devices, QuavaTec core) {
		for (AudioDevice device : devices)
			if (device != null) {
				// Null entries in the array are skipped.
				connectedDevices.add(new ConnectedDevice(device, core));
			}
	}

	public static void disconnectDevices(QuavaTec core) {
		for (Iterator<ConnectedDevice> i = connectedDevices.iterator(); i.hasNext();) {
			// Matching uses identity, so only connections made with this exact core are removed.
			if (i.next().getCore() == core)
			  i.remove();
		}
	}
	
}
