package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * StringPdu - client side: type 8, a padding byte, the length and the text in ISO-8859-1.
 */
public class StringPdu extends PduWriter
{
    /**
     * Writes PDU.
     *
     * @param sink sink to write pdu to
     * @param str  text to send
     * @throws IOException if some problems occured
     */
    public void writeString(PduSink sink, String str) throws IOException
    {
        // The length written is the byte count, which in ISO-8859-1 equals the character count;
        // characters outside that charset are replaced, not dropped.
        byte[] bytes = str.getBytes("ISO-8859-1");
        write(8);
        write(0);
        writeLength(bytes.length);
        write(bytes);
        sink.send(this);
    }
}
