package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataOutput;
import nn.pp.core.io.Pdu;

/**
 * Four-byte message made of two bytes, 4 and 0, then a 16-bit word holding the key number and its
 * down state.
 */
public class KeyEventMessage extends Pdu {
	public void send(DataOutput connection, int key, boolean down) throws IOException {
		// Key 0x1E gives the word 0x001E when pressed and 0x801E when released; key bits above bit
		// 14 are dropped.
		write(4);
		write(0);
		// low 15 bits carry the key, the top bit is set when the key is released
		writeShort(
			(short)((short)key & 0x7FFF |
			(short)(down ? 0 : 0x8000))
		);
		connection.send(this);
	}
}
