/*
 * Reads a named entry: an enabled flag, a number, a name length, then skipped fields. The name
 * bytes follow and are decoded with Messages.getCharset().
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class NamedResponse extends MessageBase {
	public String name;
	public int number;
	public boolean enabled;
	
	public void readNamed(DataInput reader, boolean skipType)
			throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		int num = reader.readUnsignedByte();
		// Only a status byte of exactly 1 counts as enabled; 0 or 2 both give false.
		enabled = num == 1;
		number = reader.readInt();
		int length = reader.readInt();
		reader.readInt();
		reader.readLong();
		reader.readLong();
		byte[] bytes = readBytes(reader, length);
		name = new String(bytes, Messages.getCharset());
	}

	private static byte[] readBytes(DataInput reader, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// At most 8192 bytes are buffered per read, so a length of 20000 is read as 8192, 8192 and
		// 3616 bytes; a length of zero gives an empty array.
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
