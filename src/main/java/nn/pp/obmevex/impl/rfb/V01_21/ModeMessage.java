package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataOutput;
import nn.pp.core.io.Pdu;

/**
 * Four-byte message made of two bytes, 4 and 0, then a 16-bit word holding the port and a state
 * flag.
 */
public class ModeMessage extends Pdu {
	public void send(DataOutput connection, int port, boolean connected) throws IOException {
		write(4);
		write(0);
		// low 15 bits carry the port, the top bit is set when not connected
		writeShort(
			(short)((short)port & 0x7FFF |
			(short)(connected ? 0 : 0x8000))
		);
		connection.send(this);
	}
}
