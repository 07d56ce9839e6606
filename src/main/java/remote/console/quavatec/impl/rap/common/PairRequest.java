/*
 * Sends a key/value pair request: type 0x04, a zero byte, both lengths as shorts, then both
 * strings' bytes.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class PairRequest extends PacketBuffer {
    public void writePair(PacketWriter wb, String key, String value) throws IOException {
        // Lengths are byte counts after encoding; ISO-8859-1 uses one byte per character.
        byte[] k = key.getBytes("ISO-8859-1");
        byte[] v = value.getBytes("ISO-8859-1");
        writeByte(0x04); // request type
        writeByte(0);
        writeShort(k.length);
        writeShort(v.length);
        write(k, 0, k.length);
        write(v, 0, v.length);
        
        wb.writePacket(this);
    }
}
