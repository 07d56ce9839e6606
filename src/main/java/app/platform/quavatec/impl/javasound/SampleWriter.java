package app.platform.quavatec.impl.javasound;

import java.io.IOException;

import app.quavatec.PcmFormat;

/**
 * Interface for writing audio samples of a given format.
 */

public interface SampleWriter {
	/**
	 * offset is the last parameter, after length.
	 */
	void writeSamples(PcmFormat destination, byte[] bytes, int length, int offset) throws IOException;
}
