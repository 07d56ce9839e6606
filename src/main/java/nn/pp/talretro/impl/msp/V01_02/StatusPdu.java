package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduWriter;

/**
 * StatusPdu - client side.
 */
public class StatusPdu extends PduWriter
{
    /**
     * Signals whether status was ok.
     */
    public boolean ok;
    /**
     * Status.
     */
    public int status;

    /**
     * Reads status PDU.
     *
     * @param input      input to read from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occured
     */
    public void readStatus(DataInput input, boolean headerRead) throws IOException
    {
        if (!headerRead)
            input.skipHeader();
        // Two bytes are read: a status flag, then a status code.
        int status_byte = input.read() & 0xFF;
        status = input.read() & 0xFF;
        // Success needs both a nonzero flag and a zero code.
        ok = status_byte != 0 && status == 0;
    }
}
