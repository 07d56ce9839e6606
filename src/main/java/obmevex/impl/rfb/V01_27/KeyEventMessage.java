package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageOutput;

public class KeyEventMessage extends Message {

	/**
	 * Packs a 15-bit key number and an inverted down state into one 16-bit field after type 4 and a
	 * zero byte.
	 */
	public void writeKeyEvent(MessageOutput output, int key, boolean down) throws IOException {
		write(4);
		write(0);
		// low 15 bits carry the key, the top bit is set when the key is released
		int packed = (short) key & 32767 | (short) (down ? 0 : 32768);
		// Example: key 65 released gives 0x8041 and pressed 0x0041; a key of 32768 or more loses
		// bit 15 and everything above.
		putShort((short) packed);
		output.send(this);
	}

}
