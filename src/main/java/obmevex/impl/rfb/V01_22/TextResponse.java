/*
 * Reads a text reply: a skipped byte, an int length, and that many bytes decoded with the platform
 * default charset. The bytes are read in chunks of at most 8192.
 */
package obmevex.impl.rfb.V01_22;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class TextResponse extends MessageBase {
	public String text;

	public void readText(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.readUnsignedByte();
		int len = reader.readInt();
		byte[] bytes = readBytes(reader, len);
		text = new String(bytes);
	}

	private static byte[] readBytes(DataInput reader, int length) throws IOException {
		// A negative length throws instead of allocating, and zero yields an empty string.
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// A length of 8200 is read as 8192 then 8 bytes.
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
