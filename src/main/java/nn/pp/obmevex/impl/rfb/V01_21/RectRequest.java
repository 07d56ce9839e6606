package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageSender;
import obmevex.impl.rfb.V01_22.PointerRequest;

/**
 * The pointer message of 01.22 under its 01.21 name: type 5 (absolute) or 147 (relative), the
 * buttons, then x, y and the wheel.
 */
public class RectRequest extends PointerRequest {
	public void writeRect(MessageSender out, boolean relative, int x, int y, int wheel, int buttons) throws IOException {
		writePointer(out, relative, x, y, wheel, buttons);
	}
}
