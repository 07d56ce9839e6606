package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class EncodingRequest extends MessageBase {
	public void writeEncoding(MessageSender out, int index, boolean enabled) throws IOException {
		write(4);
		byte val = (byte)index;
		// the high bit is set when the encoding is disabled
		write((byte)((val & 0x7F) | (byte)(enabled ? 0 : 0x80)));
		out.send(this);
	}
}
