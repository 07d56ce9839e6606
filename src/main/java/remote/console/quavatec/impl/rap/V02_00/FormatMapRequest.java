/*
 * Builds request 0x07 announcing stream formats: a header with entry count, action and session,
 * then one FormatCodec format block per map entry, keyed by stream id.
 */
package remote.console.quavatec.impl.rap.V02_00;

import java.io.IOException;
import java.util.Map;

import app.quavatec.PcmFormat;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class FormatMapRequest extends PacketBuffer {
    private FormatCodec formatCodec;

    public FormatMapRequest() {
        formatCodec = new FormatCodec();
    }

    public void writeFormats(PacketWriter wb, Map<Integer, PcmFormat> formatMap, int session, int action) throws IOException {
        write(0x07);
        // The count takes a single byte, giving a range of 0 to 255.
        write(formatMap.size());
        write(action);
        write(0x00); // padding
        writeInt(session);

        for (Map.Entry<Integer, PcmFormat> entry: formatMap.entrySet()) {
            formatCodec.writeFormat(this, entry.getKey(), entry.getValue());
        }

        wb.writePacket(this);
    }
}
