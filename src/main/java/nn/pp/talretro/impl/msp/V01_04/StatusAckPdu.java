package nn.pp.talretro.impl.msp.V01_04;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduWriter;
import platform.core.Codes;

/**
 * Status ack pdu - client side.
 */
public class StatusAckPdu extends PduWriter
{
    /**
     * Signals whether status was ok.
     */
    public boolean ok;
    /**
     * Reported result.
     */
    public int result;

    /**
     * Reads status PDU.
     *
     * @param input      input to read from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occured
     */
    public void readStatusAck(DataInput input, boolean headerRead) throws IOException
    {
        if (!headerRead)
            input.skipHeader();

        // The layout is a flag byte, a skipped u16, then the 32-bit result.
        int status_byte = input.read() & 0xFF;

        input.readUShort();
        // Read as a signed int with no masking.
        result = input.readInt();
        // Success needs both a nonzero flag and this exact result value.
        ok = status_byte != 0 && result == Codes.code838991872;
    }
}
