package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageOutput;

public class FlagMessage extends Message {

	/**
	 * Packs a 15-bit value and an inverted flag into one 16-bit field after type 4 and a zero
	 * byte.
	 */
	public void writeFlagged(MessageOutput output, int value, boolean flag) throws IOException {
		write(4);
		write(0);
		// low 15 bits carry the value, the top bit is set when the flag is false
		int packed = (short) value & 32767 | (short) (flag ? 0 : 32768);
		putShort((short) packed);
		output.send(this);
	}

}
