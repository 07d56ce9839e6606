/*
 * Sends a text message of type 33: one byte holding the string's char count, then its ISO-8859-1
 * bytes.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class StringRequest extends MessageBuffer {
    public void writeString(Session session, String string) throws IOException {
        write(33);
        write(string.length());
        write(string.getBytes("ISO-8859-1"));
        session.send(this);
    }
}
