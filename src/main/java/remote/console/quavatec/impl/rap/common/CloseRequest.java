/*
 * Sends the single-byte close request, type 0x05, with no payload, through the given writer.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class CloseRequest extends PacketBuffer {

    public CloseRequest() {
        super();
    }

    public void writeClose(PacketWriter wb) throws IOException {
        writeByte(0x05);
        wb.writePacket(this);
    }
}
