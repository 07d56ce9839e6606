package remote.console.core.io;

import java.io.IOException;

import nn.pp.core.io.BufferedOutputWriter;

/**
 * Where audio packets are written: the wire (nn.pp.core.io.Session) or another packet being built.
 */
public interface PacketWriter
{
    void write(int b) throws IOException;

    void writeSampleRate(long rate) throws IOException;

    /**
     * Lets a finished packet be nested inside another packet as well as sent.
     */
    void writePacket(BufferedOutputWriter packet) throws IOException;
}
