package nn.pp.core.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The wire side of a connection: each message goes out in one write and a flush, and
 * getWriteSpeed() reports and clears the count of bytes sent.
 */
public class Session extends CountingDataOutputStream implements MessageWriter, MessageOutput, DataOutput,
        PduSender, DataSource, nn.pp.core.util.MessageOutput, nn.pp.core.protocol.MessageSender,
        nn.pp.core.protocol.Sender, nn.pp.core.pdu.PduSink, nn.pp.core.pdu.PduChannel,
        remote.console.core.io.PacketWriter
{
    public Session(OutputStream out)
    {
        super(out);
    }

    /**
     * Synchronized so two threads' messages never interleave on the stream.
     */
    public synchronized void send(BufferedOutputWriter message) throws IOException
    {
        drainFrom(message);
    }

    public void writePacket(BufferedOutputWriter packet) throws IOException
    {
        // Takes the same path as send, so packets share its order and lock.
        send(packet);
    }

    public void writeSampleRate(long rate) throws IOException
    {
        writeIntBE(rate);
    }

    public int getWriteSpeed()
    {
        // Bytes sent since the last call; the count then restarts at zero.
        return takeCount();
    }
}
