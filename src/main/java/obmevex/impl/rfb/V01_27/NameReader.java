package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.io.Message;
import nn.pp.core.io.MessageInput;

public class NameReader extends Message {

	public String name;
	public int size;
	public boolean enabled;

	/**
	 * The name length is a 16-bit prefix, so at most 65535 bytes are read into the buffer.
	 */
	public void readReply(MessageInput input, boolean typeRead) throws IOException {
		// skip the message type byte unless the caller has already read it
		if(!typeRead) input.readU8();
		// Only a byte of exactly 1 marks enabled; any other value reads as false.
		enabled = (byte) input.readU8() == 1;
		size = input.readU16();
		int len = input.readU16();
		byte[] buf = new byte[len];
		input.readFully(buf, 0, len);
		name = new String(buf, Messages.getCharset());
	}

}
