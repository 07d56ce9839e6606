package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageSender;

/**
 * A string pair under the name 01.26 uses, sent in the layout of StringPairRequest.
 */
public class ConfigRequest extends StringPairRequest {
	/**
	 * Writes the same bytes as writeStringPair; only the method name differs.
	 */
	public void writeConfig(MessageSender out, String first, String second) throws IOException {
		writeStringPair(out, first, second);
	}
}
