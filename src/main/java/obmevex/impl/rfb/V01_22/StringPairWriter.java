package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.MessageSender;
import nn.pp.obmevex.impl.rfb.V01_21.StringPairRequest;

/**
 * A string pair under the name 01.29 uses, sent in the layout of StringPairRequest.
 */
public class StringPairWriter extends StringPairRequest {
	public void write(MessageSender out, String first, String second) throws IOException {
		// Only the method name differs from PairRequest and TwoStringRequest; all send the same
		// bytes.
		writeStringPair(out, first, second);
	}
}
