package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class UpdateRequest extends MessageBase {
	public void writeUpdate(MessageSender out, boolean checkErrors, int rectLeft, int rectTop, int rectWidth, int rectHeight) throws IOException {		
		// Negative origins are clamped to 0 only for type 5; type 147 sends them unchanged.
		if (!checkErrors) {
			if (rectLeft < 0)
				rectLeft = 0;
			if (rectTop < 0)
				rectTop = 0;
		}		
		write(checkErrors ? 147 : 5);
		// The height goes out as one byte ahead of the three 16-bit fields.
		write(rectHeight);
		writeInt16(rectLeft);
		writeInt16(rectTop);
		writeInt16(rectWidth);
		out.send(this);
	}
}
