package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class PairRequest extends PacketBuffer {
    public void writePair(PacketWriter wb, String key, String value) throws IOException {
        writeByte(0x04); // request type
        writeByte(0);
        writeShort(key.length());
        writeShort(value.length());
        write(key.getBytes(), 0, key.length());
        write(value.getBytes(), 0, value.length());
        
        wb.writePacket(this);
    }
}
