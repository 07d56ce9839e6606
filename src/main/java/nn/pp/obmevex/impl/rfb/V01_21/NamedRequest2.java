package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class NamedRequest2 extends MessageBase {
	public void writeNamed(MessageSender out, String name, int index, int time) throws IOException {
		write(32);
		write(index);
		// The length byte counts the trailing zero terminator, so "abc" is sent as 4.
		write(name.length() + 1);
		write(0);
		writeInt32(time);
		// Encoded as ISO-8859-1 so that every character is one byte and the length byte stays
		// correct.
		write(name.getBytes("ISO-8859-1"));
		// zero terminator
		write(0);
		out.send(this);
	}
}
