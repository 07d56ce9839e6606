/*
 * Consumes an optional type byte and three more bytes and discards them, so the next read starts
 * at the following message.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class PaddingReader extends MessageBase {
	public void readPadding(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
	}
}
