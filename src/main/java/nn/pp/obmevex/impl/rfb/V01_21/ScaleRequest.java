/*
 * Sends type byte 151 followed by the scale as one byte, the same shape the value request uses.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class ScaleRequest extends MessageBase {
	public void writeScale(MessageSender out, int scale) throws IOException {
		write(151);
		write(scale);
		out.send(this);
	}
}
