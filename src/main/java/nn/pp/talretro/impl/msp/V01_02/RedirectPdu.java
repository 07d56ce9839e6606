package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import nn.pp.core.pdu.PduSink;
import nn.pp.core.pdu.PduWriter;
import nn.pp.talretro.VirtualMediaException;
import talretro.impl.RedirectedObject;

/**
 * RedirectPdu - client side.
 */
public class RedirectPdu extends PduWriter
{
    /**
     * Writes redirect PDU.
     *
     * @param sink      sink to write to
     * @param drive     drive number
     * @param isCD      whether current is CD
     * @param driveType drive type of the medium
     * @param writable  signalizes whether writable channel is requested
     * @param medium    medium to be redirected
     * @throws IOException          if some problems occured
     * @throws VirtualMediaException if some problems occurred
     */
    public void writeRedirect(PduSink sink, int drive, int isCD, int driveType, boolean writable,
                              RedirectedObject medium) throws IOException, VirtualMediaException
    {
        // Layout: type 1, drive type, 0, writable flag, drive, 0, sector size as u16, capacity as u32.
        write(1);
        // Each single-byte write keeps only the low 8 bits of driveType and drive.
        write(driveType);
        write(0);
        write(writable ? 1 : 0);
        write(drive);
        write(0);
        writeUnsignedShort(medium.getSectorSize());
        // Capacity is written as a u32, so the channel's capacity must fit in 32 bits.
        writeUnsignedInt(medium.getCapacity());
        sink.send(this);
    }
}
