/*
 * Builds and sends a channel message: a source byte, a zero byte, the constant 1 and the alias as
 * 16-bit values, then the destination's length and its bytes in the platform default charset.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class ChannelRequest extends MessageBuffer {
    public void writeChannel(Session session, boolean localDest, String destination, int source, int alias) throws IOException {
        writeByte((byte) source);
        writeByte(0);
        writeShort(1);
        writeShort((short) alias);
        // A null destination sends length 0 with no bytes, the same as an empty string.
        if (destination != null) {
            byte[] bytes = destination.getBytes();
            writeShort((short) bytes.length);
            write(bytes, 0, bytes.length);
        } else {
            writeShort(0);
        }
        session.send(this);
    }
}
