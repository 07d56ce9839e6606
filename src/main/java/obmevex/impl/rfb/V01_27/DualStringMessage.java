package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageOutput;

public class DualStringMessage extends Message {

	/**
	 * Both lengths are written as single bytes, so each string must be under 256 characters; null
	 * key or text throws.
	 */
	public void writePair(MessageOutput output, String key, String text) throws IOException {
		int keyLen = key.length();
		int textLen = text.length();
		byte[] k = key.getBytes();
		byte[] t = text.getBytes();
		// Lengths come from character counts, not byte counts, matching the slices written below.
		write(155);
		write(keyLen);
		write(textLen);
		write(k, 0, keyLen);
		write(t, 0, textLen);
		output.send(this);
	}

}
