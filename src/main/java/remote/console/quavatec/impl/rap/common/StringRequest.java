package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class StringRequest extends PacketBuffer {
    /**
     * The appended NUL is counted in the length byte, e.g. "ab" is sent with length 3.
     */
    public void writeString(PacketWriter wb, String str) throws IOException {
        str = str + "\0";

        writeByte(0x06); // request type string request
        writeByte(str.length()); // length of following string
        write(str.getBytes(), 0, str.length()); // the string
        
        wb.writePacket(this);
    }
}
