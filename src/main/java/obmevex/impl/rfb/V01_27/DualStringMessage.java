package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageOutput;

public class DualStringMessage extends Message {

	/**
	 * Both lengths are written as single bytes, so each string must encode to under 256 bytes; null
	 * key or text throws.
	 */
	public void writePair(MessageOutput output, String key, String text) throws IOException {
		byte[] k = key.getBytes();
		byte[] t = text.getBytes();
		int keyLen = k.length;
		int textLen = t.length;
		write(155);
		write(keyLen);
		write(textLen);
		write(k, 0, keyLen);
		write(t, 0, textLen);
		output.send(this);
	}

}
