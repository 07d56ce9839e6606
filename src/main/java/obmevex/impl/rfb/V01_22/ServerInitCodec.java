package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.impl.rfb.V01_21.ValueReader;

/**
 * The authentication flags message of 01.21 under the name 01.29 uses.
 */
public class ServerInitCodec extends ValueReader {
	public int flags;

	public void read(DataInput input, boolean packet) throws IOException {
		readValue(input, packet);
		// flags holds the value exactly as read; it changes only on read.
		flags = value;
	}
}
