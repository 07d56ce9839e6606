package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class KeyEventMessage extends MessageBase {
	public void writeKeyEvent(MessageSender out, int key, boolean down) throws IOException {
		write(4);
		// Only the low 7 bits of the key survive; 0x85 goes out as 0x05.
		byte val = (byte)key;
		// the high bit is set when the key is released
		write((byte)((val & 0x7F) | (byte)(down ? 0 : 0x80)));
		out.send(this);
	}
}
