package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class StopRequest extends PacketBuffer {
    public void writeStop(PacketWriter wb) throws IOException {
        write(0x01);
        wb.writePacket(this);
    }

    public void skipFlag(DataInput in, boolean skipFlag) throws IOException {
        if (!(skipFlag)) {
            in.readUnsignedByte();
        }
    }
}
