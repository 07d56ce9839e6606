/*
 * Reads a pair of strings. After the optional type byte and one skipped byte come two int lengths,
 * then the bytes of both strings. Each string is read in chunks and decoded with the platform
 * default charset.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class StringPairResponse extends MessageBase {
	public String first, second;

	public void readStringPair(DataInput reader, boolean skipType)
			throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.readUnsignedByte();
		int len1 = reader.readInt();
		int len2 = reader.readInt();
		// The second length is rejected before any string byte is read, so a bad len2 fails
		// without consuming the first string.
		if (len2 < 0)
			throw new IOException("Invalid length: " + len2);
		byte[] bytes1 = readBytes(reader, len1);
		byte[] bytes2 = readBytes(reader, len2);
		this.first = new String(bytes1);
		this.second = new String(bytes2);
	}

	private static byte[] readBytes(DataInput reader, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// At most 8192 bytes are buffered per read, so a length of 10000 reads 8192 then 1808
		// bytes.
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
