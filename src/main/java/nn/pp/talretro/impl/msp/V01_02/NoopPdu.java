package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * NoopPdu - client side.
 */
public class NoopPdu extends PduWriter
{
    /**
     * Writes PDU.
     *
     * @param sink sink to write pdu to
     * @throws IOException if some problems occured
     */
    public void writeNoop(PduSink sink) throws IOException
    {
        // A single-byte PDU of type 6 with no body.
        writeByte(6);
        sink.send(this);
    }
}
