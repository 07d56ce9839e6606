package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * ModePdu - client side.
 */
public class ModePdu extends PduWriter
{
    /**
     * Writes PDU.
     *
     * @param sink sink to write PDU to
     * @param mode requested mode
     * @throws IOException if some problems occurred
     */
    public void writeMode(PduSink sink, int mode) throws IOException
    {
        // Two bytes on the wire: type 130, then the mode. writeByte keeps only the low byte of
        // mode.
        writeByte(130);
        writeByte(mode);
        sink.send(this);
    }
}
