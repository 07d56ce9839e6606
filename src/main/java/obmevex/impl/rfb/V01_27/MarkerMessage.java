package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageOutput;

/**
 * Writes a four-byte message: type 7, one zero byte and a 16-bit length.
 */
public class MarkerMessage extends Message {

	public void writeMarker(MessageOutput output, String marker) throws IOException {
		writeByte(7);
		write(0);
		// the marker text itself is not sent; the length field is always zero
		int length = 0;
		writeShort(length);
		output.send(this);
	}

}
