package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.protocol.MessageSender;

/**
 * The pointer message under the name 01.26 uses.
 */
public class RectangleWriter extends RectRequest {
	public void writeRectangle(MessageSender out, boolean relative, int x, int y, int wheel, int buttons) throws IOException {
		writeRect(out, relative, x, y, wheel, buttons);
	}
}
