/*
 * Writes the session-open request (type 0x02, reserved byte and word, requested stream count) and
 * turns its reply's status byte and session number into a RapError.
 */
package remote.console.quavatec.impl.rap.V02_00;

import java.io.IOException;

import quavatec.impl.rap.RapError;
import remote.console.core.ErrorCode;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class OpenSession extends PacketBuffer {
    public ErrorCode answer;

    /**
     * Pass typeRead true when the caller already consumed the type byte; otherwise it is skipped
     * here.
     */
    public void readOpenResponse(DataInput in, boolean typeRead) throws IOException {
        if (!(typeRead)) {
            in.readUnsignedByte();
        }
        int err = in.readUnsignedByte();
        in.readUnsignedShort();
        int session = in.readInt();

        answer = new RapError(err, session);
    }

    public void writeOpen(PacketWriter wb, int streams) throws IOException {
        write(0x02);
        write(0x00);
        writeWord(0);
        writeInt(streams);

        wb.writePacket(this);
    }
}
