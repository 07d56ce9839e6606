package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.impl.rfb.V01_21.ValueReader;

/**
 * The authentication flags message of 01.21 under the name 01.27 uses.
 */
public class ServerInitMessage extends ValueReader {
	public int challenge;

	public void readServerInit(DataInput input, boolean packet) throws IOException {
		readValue(input, packet);
		// challenge holds the value exactly as read and changes only when readServerInit runs.
		challenge = value;
	}
}
