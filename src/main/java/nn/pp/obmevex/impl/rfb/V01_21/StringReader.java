package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import obmevex.impl.rfb.V01_27.LongTextReader;

/**
 * The long text message of 01.27 under its 01.21 name.
 */
public class StringReader extends LongTextReader {
	/**
	 * Same as readText; skipType is passed through unchanged.
	 */
	public void readString(DataInput reader, boolean skipType) throws IOException {
		readText(reader, skipType);
	}
}
