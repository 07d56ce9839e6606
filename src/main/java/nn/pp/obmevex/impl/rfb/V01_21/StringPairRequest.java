package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class StringPairRequest extends MessageBase {
	public void writeStringPair(MessageSender out, String string1, String string2) throws IOException {
		byte[] chars1 = string1.getBytes();
		byte[] chars2 = string2.getBytes();
		int skip1 = chars1.length;
		int skip2 = chars2.length;
		write(154);
		// Each length goes out as one byte, so strings longer than 255 bytes do not fit the
		// field.
		write(skip1);
		write(skip2);
		write(chars1, 0, skip1);
		write(chars2, 0, skip2);
		out.send(this);
	}
}
