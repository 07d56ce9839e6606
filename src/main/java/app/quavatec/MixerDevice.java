package app.quavatec;

import java.util.List;

import javax.sound.sampled.Mixer;

/**
 * An audio device found on the local system.
 */
public class MixerDevice extends AudioDevice {
    public MixerDevice(Mixer mixer, List formats) {
        super(mixer, formats);
    }
}
