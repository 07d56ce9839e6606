package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * ReleasePdu - client side.
 */
public class ReleasePdu extends PduWriter
{
    /**
     * Writes PDU.
     *
     * @param sink sink to write pdu to
     * @throws IOException if some problems occurred
     */
    public void writeRelease(PduSink sink) throws IOException
    {
        // A one-byte PDU, type 5, with no body.
        write(5);
        sink.send(this);
    }

    /**
     * Reads release pdu.
     *
     * @param input      input to read pdu from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occurred
     */
    public void readRelease(DataInput input, boolean headerRead) throws IOException
    {
        // The release reply has no body. With the header already consumed by the caller, nothing
        // more is read.
        if (!headerRead)
            input.skipHeader();
    }
}
