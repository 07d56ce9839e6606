/*
 * Encodes and decodes the bitmap message. writeBitmap appends a header and the sector payload to
 * this outbound message, then sends it. readBitmap parses the header into the public fields and
 * reads the payload into data, reusing that buffer or growing a new one.
 */
package nn.pp.talretro.impl.msp.V01_06;

import java.io.IOException;
import java.util.Arrays;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.OutboundMessage;
import nn.pp.core.protocol.Sender;

public class Bitmap extends OutboundMessage
{
    public byte[] data = null;
    public int sectorSize, sectorCount;
    public long firstSector;

    private void readBitmapBuffer(DataInput in, int size) throws IOException
    {
        // An existing buffer is reused when it is large enough, so data may be longer than size;
        // only the first sectorSize * sectorCount bytes are valid.
        if (data != null && data.length >= size)
        {
            in.readFully(data, 0, size);
            return;
        }

        // grow the buffer as the data arrives
        byte[] buffer = new byte[Math.min(size, 0x10000)];
        int offset = 0;
        while (true)
        {
            in.readFully(buffer, offset, buffer.length - offset);
            // Each pass fills the whole buffer, so offset equals the bytes read so far; a size of
            // zero reads nothing and exits at the first check.
            offset = buffer.length;
            if (offset >= size)
            {
                break;
            }
            // Capacity doubles from at most 64 KiB up to size, so memory grows only as bytes
            // actually arrive; for size 200000 the lengths are 65536, 131072 and then 200000.
            buffer = Arrays.copyOf(buffer, (int) Math.min(size, 2L * offset));
        }
        data = buffer;
    }

    public void writeBitmap(Sender sender, int streamIndex, int sectorSize, int sectors, byte[] data)
        throws IOException
    {
        // command
        write(0x02);

        // stream index
        writeByte(streamIndex & 0xff);

        // sector size
        writeDimension(sectorSize);

        // capacity
        writeDimension(sectors);

        // reserved (alignment)
        writeShort(0x00);

        writeLong(0);

        // When either dimension is zero no payload is written; otherwise data must hold at least
        // sectorSize * sectors bytes.
        if (sectorSize != 0 && sectors != 0)
        {
            write(data, 0, sectorSize * sectors);
        }

        // send bitmap header
        sender.send(this);
    }


    public void readBitmap(DataInput in, boolean wellKnown) throws IOException
    {
        if (!wellKnown)
        {
            // unknown size
            in.readSize();
        }

        // data length
        in.readDataLength();

        // sector size and capacity
        sectorSize = (in.readShort() & 0x0000ffff);
        // Both dimensions are masked to unsigned 16-bit values, from 0 to 65535.
        sectorCount = (in.readShort() & 0x0000ffff);

        // reserved (alignment)
        in.readShort();
        firstSector = in.readLong();

        // Computed as a long because 65535 * 65535 exceeds Integer.MAX_VALUE; for example 512 *
        // 4096 = 2097152 passes the check.
        long size = (long) sectorSize * sectorCount;
        if (size > Integer.MAX_VALUE)
        {
            throw new IOException("Bitmap size out of range");
        }
        readBitmapBuffer(in, (int) size);
    }
}
