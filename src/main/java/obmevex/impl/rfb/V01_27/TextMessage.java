/*
 * Sends a text message as a type byte, a zero byte, a length and the text in the default charset;
 * null text sends length zero.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageOutput;

public class TextMessage extends Message {

	public void writeText(MessageOutput output, String text) throws IOException {
		writeByte(137);
		write(0);
		if(text != null) {
			byte[] bytes = text.getBytes();
			writeShort((short) bytes.length);
			write(bytes, 0, bytes.length);
		} else writeShort(0);
		output.send(this);
	}

}
