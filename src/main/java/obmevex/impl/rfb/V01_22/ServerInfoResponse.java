/*
 * Reads the server's initial information into public fields. It starts with an enabled flag,
 * framebuffer width and height, and skipped fields. Then comes the pixel layout: depth, bits per
 * pixel, byte order, true-colour, channel maxima and shifts. Three padding bytes end the message.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class ServerInfoResponse extends MessageBase {
	public boolean enabled;
	public int width;
	public int height;
	public int depth;
	public int bitsPerPixel;
	public boolean bigEndian;
	public boolean trueColor;
	public int redMax;
	public int greenMax;
	public int blueMax;
	public int redShift;
	public int greenShift;
	public int blueShift;
	private byte[] padding = new byte[3];

	public void readServerInfo(DataInput reader, boolean skipType)
			throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		int status = reader.readUnsignedByte();
		// Any nonzero status counts as enabled.
		this.enabled = (status != 0);
		this.width = reader.readInt();
		this.height = reader.readInt();
		reader.readInt();
		reader.readLong();
		reader.readLong();
		// Depth is read before bits per pixel, the reverse of ConfigResponse's order, so the two
		// layouts are not interchangeable.
		this.depth = reader.readUnsignedByte();
		this.bitsPerPixel = reader.readUnsignedByte();
		this.bigEndian = (reader.readUnsignedByte() != 0);
		this.trueColor = (reader.readUnsignedByte() != 0);
		this.redMax = reader.readInt();
		this.greenMax = reader.readInt();
		this.blueMax = reader.readInt();
		this.redShift = reader.readUnsignedByte();
		this.greenShift = reader.readUnsignedByte();
		this.blueShift = reader.readUnsignedByte();
		reader.readFully(padding);
	}
}
