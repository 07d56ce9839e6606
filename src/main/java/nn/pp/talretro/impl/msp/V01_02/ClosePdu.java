package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * Close PDU - client side.
 */
public class ClosePdu extends PduWriter
{
    /**
     * Writes PDU.
     *
     * @param sink sink to send pdu to
     * @throws IOException if some problems occurred
     */
    public void writeClose(PduSink sink) throws IOException
    {
        // A one-byte PDU, type 4, with no body.
        write(4);
        sink.send(this);
    }

    /**
     * Reads close pdu.
     *
     * @param input      input to read pdu from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occurred
     */
    public void readClose(DataInput input, boolean headerRead) throws IOException
    {
        // The close reply has no body. With the header already consumed by the caller, nothing
        // more is read.
        if (!headerRead)
            input.skipHeader();
    }
}
