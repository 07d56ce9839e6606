package app.platform.quavatec.impl.javasound;

import java.io.IOException;

import app.quavatec.AudioSink;

/**
 * Interface for writing audio samples of a given format.
 */

public interface SampleWriter {
	/**
	 * offset is the last parameter, after length.
	 */
	void writeSamples(AudioSink destination, byte[] bytes, int length, int offset) throws IOException;
}
