package app.quavatec;

import javax.sound.sampled.AudioFormat;

/**
 * A sample format of an audio stream: signed PCM at the given rate, sample size and channels.
 */
public class PcmFormat extends AudioFormat {
    public PcmFormat(float sampleRate, int sampleSizeInBits, int channels) {
        // Signed and little-endian: the last two AudioFormat arguments.
        super(sampleRate, sampleSizeInBits, channels, true, false);
    }
}
