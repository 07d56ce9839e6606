/*
 * Sends the one-byte start request, type 0x01, and consumes its reply, which carries only a type
 * byte.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class StartRequest extends PacketBuffer {
    public StartRequest() {
        super();
    }

    public void writeStart(PacketWriter wb) throws IOException {
        write(0x01);
        wb.writePacket(this);
    }

    public void readStartReply(DataInput in, boolean typeRead) throws IOException {
        // If the caller already read the type byte, nothing is read here.
        if (!(typeRead)) {
            in.readUnsignedByte();
        }
    }
}
