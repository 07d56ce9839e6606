package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * Login PDU - client side.
 */
public class LoginPdu extends PduWriter
{
    /**
     * Writes login PDU.
     *
     * @param sink     sink to write to
     * @param username username
     * @param password password
     * @throws IOException if some problems occured
     */
    public void writeLogin(PduSink sink, String username, String password) throws IOException
    {
        // The header gives both lengths as shorts before the bytes of each string.
        writeByte(0);
        writeByte(0);
        writeShort(username.length());
        writeShort(password.length());
        // The lengths count chars, but the bytes come from the default charset. The two match only
        // for single-byte text.
        write(username.getBytes(), 0, username.length());
        write(password.getBytes(), 0, password.length());
        sink.send(this);
    }
}
