/*
 * Sends a message made of the single type byte 146 and nothing else.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class ResetRequest extends MessageBase {
	public void writeReset(MessageSender out) throws IOException {
		write(146);
		out.send(this);
	}
}
