package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageSender;

/**
 * A string pair, sent in the layout of StringPairRequest.
 */
public class PairRequest extends StringPairRequest {
	/**
	 * Writes the same bytes as writeStringPair; only the method name differs.
	 */
	public void writePair(MessageSender out, String first, String second) throws IOException {
		writeStringPair(out, first, second);
	}
}
