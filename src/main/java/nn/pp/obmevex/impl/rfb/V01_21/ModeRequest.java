/*
 * Sends a four-byte mode message: type 144, a mode byte, then the request as a 16-bit value.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class ModeRequest extends MessageBuffer {
    public void writeMode(Session session, int mode, int request) throws IOException {
        write(144);
        write(mode);
        writeCard16(request);
        session.send(this);
    }
}
