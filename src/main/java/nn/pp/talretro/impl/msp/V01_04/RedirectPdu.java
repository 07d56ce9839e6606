package nn.pp.talretro.impl.msp.V01_04;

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
                                   RedirectedObject medium)
            throws IOException, VirtualMediaException
    {
        // The first eleven bytes match the 01.02 RedirectPdu; only the trailing isCD field is new.
        write(1);
        // driveType and drive are single bytes on the wire, so only their low 8 bits are sent.
        write(driveType);
        write(0);
        // A read-only channel is requested with 0 and a writable one with 1; no other values go
        // out.
        write(writable ? 1 : 0);
        write(drive);
        write(0);
        // Sector size goes out as an unsigned 16-bit field, ahead of the capacity, in the same
        // order as 01.02.
        writeUnsignedShort(medium.getSectorSize());
        // Capacity must fit in an unsigned 32-bit field.
        writeUnsignedInt(medium.getCapacity());
        // isCD goes out as a full 32-bit int, unlike the byte-sized fields before it.
        writeInt(isCD);
        // Nothing goes to the sink until every field is written, so the device receives the PDU in
        // one piece.
        sink.send(this);
    }
}
