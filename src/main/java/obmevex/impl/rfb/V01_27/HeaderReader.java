package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageInput;

public class HeaderReader extends Message {

	public int messageType;
	public int priority;
	public int size;

	/**
	 * The header is eight bytes after the type, or sixteen when bit 0 of the type is set.
	 */
	public void read(MessageInput input, boolean typeRead) throws IOException {
		// skip the message type byte unless the caller has already read it
		if(!typeRead) input.readU8();
		// Read as signed, so a type byte of 0x81 yields -127, which still has bit 0 set.
		messageType = input.readS8();
		priority = input.readU16();
		size = (int) input.readU32();
		// bit 0 announces two extra 32-bit fields, which are skipped
		if((messageType & 1) != 0) {
			input.readU32();
			input.readU32();
		}
	}

}
