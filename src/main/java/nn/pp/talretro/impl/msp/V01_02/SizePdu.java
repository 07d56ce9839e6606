package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduWriter;

/**
 * SizePdu - client side.
 */
public class SizePdu extends PduWriter
{
    /**
     * Width
     */
    public int width;
    /**
     * Time stamp.
     */
    public long timestamp;

    /**
     * Reads size pdu.
     *
     * @param input      input to read from
     * @param headerRead whether the header was already read
     * @throws IOException if some problems occurred
     */
    public void readSize(DataInput input, boolean headerRead) throws IOException
    {
        if (!headerRead)
            input.skipHeader();
        // A leading byte is read and discarded before the width.
        input.read();
        width = input.readUShort() & 0xffff;
        // The timestamp is unsigned 32-bit, held in a long so it never turns negative.
        timestamp = input.readInt() & 0xffffffffL;
    }
}
