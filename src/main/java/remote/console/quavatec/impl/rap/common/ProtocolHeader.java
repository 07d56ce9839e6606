/*
 * Sends the opening banner as a fixed 11-byte field, copying the product banner in and leaving
 * remaining bytes zero.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import quavatec.impl.rap.RapConstants;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

public class ProtocolHeader extends PacketBuffer {
    public ProtocolHeader() {
        super();
    }

    public void writeHeader(PacketWriter wb) throws IOException {
        byte buf[] = new byte[11];
        byte b[] = RapConstants.PRODUCT_BANNER.getBytes("ISO-8859-1");
        // The banner must fit in 11 bytes for this copy to succeed.
        System.arraycopy(b, 0, buf, 0, b.length);
        write(buf);
        
        wb.writePacket(this);
    }
}
