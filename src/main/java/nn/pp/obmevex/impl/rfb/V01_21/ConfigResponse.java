/*
 * Reads a pixel-format reply and turns it into a PixelFormat through PixelFormat.intern. The reply
 * is a three-byte block, then bits per pixel, depth, byte-order and true-colour flags, three
 * channel maxima and three shifts, then another three-byte block.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;
import obmevex.impl.rfb.PixelFormat;

public class ConfigResponse extends MessageBase {
	/**
	 * The one buffer takes both three-byte blocks in turn; nothing reads its contents afterwards.
	 */
	private byte[] header = new byte[3];
	public PixelFormat format;

	public void readConfig(DataInput reader, boolean skipType)
			throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.readFully(header);
		int bpp = reader.readUnsignedByte();
		int depth = reader.readUnsignedByte();
		boolean bigEndian = reader.readUnsignedByte() != 0;
		boolean trueColor = reader.readUnsignedByte() != 0;
		int redMax = reader.readInt();
		int greenMax = reader.readInt();
		int blueMax = reader.readInt();
		int redShift = reader.readUnsignedByte();
		int greenShift = reader.readUnsignedByte();
		int blueShift = reader.readUnsignedByte();
		reader.readFully(header);
		format = PixelFormat.intern(bpp, depth, bigEndian, trueColor,
				redMax, greenMax, blueMax, redShift, greenShift, blueShift);
	}
}
