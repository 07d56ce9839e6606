package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * TextPdu - client side.
 */
public class TextPdu extends PduWriter
{
    /**
     * Writes text PDU.
     *
     * @param sink sink to write to
     * @param str  text to send
     * @throws IOException if somke exceptions occured
     */
    public void writeText(PduSink sink, String str) throws IOException
    {
        // A NUL is appended so the text goes out null-terminated, and the length byte includes it.
        // "ab" is sent as 3 bytes.
        byte[] nullTerminated = (str + "\0").getBytes("ISO-8859-1"); // NOI18N
        writeByte(7);
        // The length fits in one byte, so text plus terminator is limited to 255 chars.
        writeByte(nullTerminated.length);
        write(nullTerminated, 0, nullTerminated.length);
        sink.send(this);
    }
}
