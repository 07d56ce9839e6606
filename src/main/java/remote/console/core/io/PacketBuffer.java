package remote.console.core.io;

import java.io.IOException;

import nn.pp.core.io.BufferedOutputWriter;
import nn.pp.core.io.MessageBuffer;

/**
 * An outgoing audio packet; as a PacketWriter it appends what is written to it.
 */
public class PacketBuffer extends MessageBuffer implements PacketWriter
{
    public void writePacket(BufferedOutputWriter packet) throws IOException
    {
        // The argument writes itself into this buffer, so its bytes follow whatever was already
        // written.
        packet.writeTo(this);
    }
}
