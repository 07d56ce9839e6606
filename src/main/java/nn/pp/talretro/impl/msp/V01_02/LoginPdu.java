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
        // The header gives both lengths as shorts before the bytes of each string, in ISO-8859-1.
        byte[] user = username.getBytes("ISO-8859-1");
        byte[] secret = password.getBytes("ISO-8859-1");
        writeByte(0);
        writeByte(0);
        writeShort(user.length);
        writeShort(secret.length);
        write(user, 0, user.length);
        write(secret, 0, secret.length);
        sink.send(this);
    }
}
