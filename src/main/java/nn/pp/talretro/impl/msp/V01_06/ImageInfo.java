/*
 * Parses an image info message into firstSector and sectorCount, discarding the optional size
 * field, the sense status byte and a reserved field.
 */
package nn.pp.talretro.impl.msp.V01_06;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.OutboundMessage;

public class ImageInfo extends OutboundMessage
{
    public long firstSector;
    /**
     * Read as an unsigned 16-bit value, from 0 to 65535.
     */
    public int sectorCount;

    public void readInfo(DataInput in, boolean wellKnown) throws IOException
    {
        if (!wellKnown)
        {
            // unknown size
            in.readSize();
        }

        // image sense status
        in.read();

        // number of sectors
        sectorCount = (in.readShort() & 0x0000ffff);

        // reserved 2
        in.readReserved();

        firstSector = in.readLong();
    }
}
