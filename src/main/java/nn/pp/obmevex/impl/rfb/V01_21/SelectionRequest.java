/*
 * Sends a two-byte selection message: type 145 followed by the index byte.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class SelectionRequest extends MessageBuffer {
    public void writeSelection(Session session, int index) throws IOException {
        write(145);
        write(index);
        session.send(this);
    }
}
