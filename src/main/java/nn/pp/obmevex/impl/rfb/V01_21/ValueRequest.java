/*
 * Sends type byte 134 followed by the value as one byte, the same shape the scale request uses.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class ValueRequest extends MessageBase {
	public void writeValue(MessageSender out, int value) throws IOException {
		write(134);
		write(value);
		out.send(this);
	}
}
