package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import platform.core.INotificationEvent;
import nn.pp.core.io.Message;
import nn.pp.core.io.MessageInput;
import obmevex.impl.rfb.RfbMountStatus;

public class ScreenInfoReader extends Message {

	public INotificationEvent display;

	/**
	 * Reads a one-byte width, skips 16 bits, then reads a signed 32-bit depth.
	 */
	public void readDisplay(MessageInput input, boolean typeRead) throws IOException {
		// skip the message type byte unless the caller has already read it
		if(!typeRead) input.readU8();
		int width = input.readU8();
		input.readU16();
		int depth = input.readS32();
		display = new RfbMountStatus(width, depth);
	}

}
