package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class NamedRequest extends MessageBuffer {
    public void writeNamed(Session session, int alias, String name) throws IOException {
        writeByte(137);
        write(0);
        writeCard16((short) alias);
        if (name != null) {
            writeShort((short) name.length());
            // The length prefix counts chars, which matches the byte count only when every
            // character encodes to one byte.
            write(name.getBytes(), 0, name.length());
        } else {
            writeShort(0);
        }
        // Sends the alias and name as one buffered message; nothing reaches the session until this
        // call.
        session.send(this);
    }
}
