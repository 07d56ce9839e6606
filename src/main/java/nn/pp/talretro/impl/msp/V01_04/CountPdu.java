package nn.pp.talretro.impl.msp.V01_04;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;

/**
 * CountPdu - client side.
 */
public class CountPdu extends PduWriter
{
    /**
     * Reported result.
     */
    public int count;

    /**
     * Reads value form input.
     *
     * @param input      input to read from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occurred
     */
    public void readCount(DataInput input, boolean headerRead) throws IOException
    {
        // Same flag convention as the other readers: true means the caller already consumed the
        // header.
        if (!headerRead)
            input.skipHeader();
        input.skipHeader();
        input.skipPadding();
        // A 32-bit signed count, read after the header and padding.
        count = input.readInt(); //32-bit count
    }

    /**
     * Writes PDU.
     *
     * @param sink  sink to write to
     * @param value value to write
     * @throws IOException if some problems occured
     */
    public void writeCount(PduSink sink, int value) throws IOException
    {
        // Layout: type 3, a zero byte, a u16 pad, then the count as a 32-bit int. That is 8 bytes
        // in all.
        write(3);
        write(0);
        writeUnsignedShort(0); // pad
        writeInt(value);
        sink.send(this);
    }
}
