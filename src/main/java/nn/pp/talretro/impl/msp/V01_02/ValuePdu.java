package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * ValuePdu - client side.
 */
public class ValuePdu extends PduWriter
{
    /**
     * Reported result.
     */
    public int value;

    /**
     * Reads value form input.
     *
     * @param input      input to read from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occurred
     */
    public void readValue(DataInput input, boolean headerRead) throws IOException
    {
        // A value is one unsigned byte, 0 to 255.
        if (!headerRead)
            input.skipHeader();
        value = input.readUByte() & 0xFF;
    }

    /**
     * Writes PDU.
     *
     * @param sink  sink to write to
     * @param value value to write
     * @throws IOException if some problems occured
     */
    public void writeValue(PduSink sink, int value) throws IOException
    {
        // Type 3 followed by a single byte, so values above 255 do not fit. The quit message sends
        // 0.
        write(3);
        write(value);
        sink.send(this);
    }
}
