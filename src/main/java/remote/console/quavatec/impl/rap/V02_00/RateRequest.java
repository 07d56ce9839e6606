/*
 * Sends request 0x08 to change one stream's sample rate: type, stream id, a zero word, then the
 * rate.
 */
package remote.console.quavatec.impl.rap.V02_00;

import java.io.IOException;

import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class RateRequest extends PacketBuffer {
    public void writeRate(PacketWriter wb, int streamID, int rate) throws IOException {
        write(0x08);
        write(streamID);
        writeWord(0);
        writeSampleRate(rate);

        wb.writePacket(this);
    }
}
