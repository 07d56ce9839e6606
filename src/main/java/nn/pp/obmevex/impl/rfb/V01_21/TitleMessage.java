/*
 * Carries a title string. The writer sends type byte 7, a zero byte and the title through
 * writeUTF. The reader skips the byte after the optional type byte and reads the title with
 * readUTF.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class TitleMessage extends MessageBase {
	public String title;

	public void readTitle(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.readUnsignedByte();
		title = reader.readUTF();
	}
	
	public void writeTitle(MessageSender out, String title) throws IOException {
		write(7);
		write(0);
		writeUTF(title);
		out.send(this);
	}
}
