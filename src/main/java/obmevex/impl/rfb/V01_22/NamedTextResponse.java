/*
 * Reads a long text: three skipped bytes, a length read with readWord, and two skipped longs. That
 * many bytes follow and are decoded with Messages.getCharset().
 */
package obmevex.impl.rfb.V01_22;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class NamedTextResponse extends MessageBase {
	public String name;

	public void readName(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		int len = reader.readWord();
		reader.readLong();
		reader.readLong();
		byte[] bytes = readBytes(reader, len);
		name = new String(bytes, Messages.getCharset());
	}

	private static byte[] readBytes(DataInput reader, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// A length of 9000 is read as 8192 then 808 bytes. A negative length throws before any
		// text byte is read, and zero gives an empty string.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			reader.readFully(chunk, 0, n);
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}
}
