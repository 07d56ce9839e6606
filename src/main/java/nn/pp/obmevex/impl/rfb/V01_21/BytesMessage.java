/*
 * Reads a message whose body is a one-byte length followed by that many bytes, leaving data null
 * when the length is zero.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class BytesMessage extends MessageBase {
	public byte[] data;

	public void readData(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		int len = reader.readUnsignedByte();
		if (len > 0) {
			data = new byte[len];
			reader.readFully(data);
		} else
			data = null;
	}
}
