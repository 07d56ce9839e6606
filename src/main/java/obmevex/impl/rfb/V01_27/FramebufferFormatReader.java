/*
 * Decodes a pixel-format record from a MessageInput into the public fields below, in the fixed
 * order the sender writes them. The values stay in place until the next readPixelFormat call
 * overwrites them.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageInput;

public class FramebufferFormatReader extends Message {

	public boolean bigEndian;
	public int width;
	public int height;
	public int bitsPerPixel;
	public int depth;
	public boolean trueColor;
	public boolean grayscale;
	public int redMax;
	public int greenMax;
	public int blueMax;
	public int redShift;
	public int greenShift;
	public int blueShift;
	/**
	 * The padding array is reused on every read only to consume the trailing bytes, and its
	 * contents are never read.
	 */
	private byte[] padding = new byte[3];

	public void readPixelFormat(MessageInput input, boolean typeRead) throws IOException {
		// skip the message type byte unless the caller has already read it
		if(!typeRead) input.readU8();
		// Any nonzero byte counts as true, here and for the two other flags.
		bigEndian = input.readU8() != 0;
		width = input.readU16();
		height = input.readU16();
		bitsPerPixel = input.readU8();
		depth = input.readU8();
		trueColor = input.readU8() != 0;
		grayscale = input.readU8() != 0;
		redMax = input.readU16();
		greenMax = input.readU16();
		blueMax = input.readU16();
		redShift = input.readU8();
		greenShift = input.readU8();
		blueShift = input.readU8();
		input.readFully(padding);
	}

}
