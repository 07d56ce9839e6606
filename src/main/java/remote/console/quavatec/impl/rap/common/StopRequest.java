/*
 * Sends a stop request made of just the FLAG_FINAL byte and consumes the reply, which holds only a
 * type byte.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import quavatec.impl.rap.RapConstants;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class StopRequest extends PacketBuffer {
    public void writeStop(PacketWriter wb) throws IOException {
        write(RapConstants.FLAG_FINAL);
        wb.writePacket(this);
    }

    public void readStopReply(DataInput in, boolean typeRead) throws IOException {
        // Reads the type byte only if the caller has not.
        if (!(typeRead)) {
            in.readUnsignedByte();
        }
    }
}
