/*
 * Sends a named message of type 137: a pad byte, the 16-bit alias, then a 16-bit length and the
 * name in the platform default charset; a null name sends length 0.
 */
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
            byte[] bytes = name.getBytes();
            writeShort((short) bytes.length);
            write(bytes, 0, bytes.length);
        } else {
            writeShort(0);
        }
        session.send(this);
    }
}
