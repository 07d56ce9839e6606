/*
 * Sends an encodings list: type 2, a pad byte, a 16-bit count, then each encoding as a signed
 * 32-bit value in array order.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class EncodingsRequest extends MessageBuffer {
    public void writeEncodings(Session session, int[] encodings) throws IOException {
        write(2);
        write(0);
        // An empty array sends count 0 and no entries.
        writeCard16(encodings.length);
        for (int i = 0; i < encodings.length; i++) {
            writeInt32(encodings[i]);
        }
        session.send(this);
    }
}
