/*
 * Carries one int. The writer sends type 149, three zero bytes and the value through writeInt32.
 * The reader skips three bytes after the optional type byte and reads the value with readWord.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class IntResponse extends MessageBase {
	public int value;
	
	public void readValue(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.skipByte();
		reader.skipByte();
		reader.skipByte();
		value = reader.readWord();
	}

	public void writeIntValue(MessageSender out, int value) throws IOException {
		write(149);
		write(0);
		write(0);
		write(0);
		writeInt32(value);
		out.send(this);
	}
}
