package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.MessageBase;
import nn.pp.core.protocol.MessageSender;

public class PointerRequest extends MessageBase {
	public void writePointer(MessageSender out, boolean relative, int x, int y, int wheel, int buttons) throws IOException {		
		// Negative origins are clamped to 0 only for type 5; type 147 sends them unchanged.
		if (!relative) {
			// Only the lower bound is clamped; a position past the screen edge is sent as given.
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
		}		
		write(relative ? 147 : 5);
		// The buttons go out as one byte ahead of the three 16-bit fields.
		write(buttons);
		writeInt16(x);
		writeInt16(y);
		// wheel is never clamped in either mode.
		writeInt16(wheel);
		out.send(this);
	}
}
