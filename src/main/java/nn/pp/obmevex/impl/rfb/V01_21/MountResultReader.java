package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.MountResult;
import obmevex.impl.rfb.V01_27.ResolutionReader;

/**
 * The remote ISO mount result of 01.27 under its 01.21 name.
 */
public class MountResultReader extends ResolutionReader {
	public MountResult result;

	/**
	 * result is set only after the read succeeds, so a failed read leaves the previous result in
	 * place.
	 */
	public void readResult(DataInput reader, boolean skipType) throws IOException {
		readResolution(reader, skipType);
		result = resolution;
	}
}
