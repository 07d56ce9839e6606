/*
 * Sends a message of four zero fields, two written with writeByte and two with writeShort, with no
 * type code ahead of them.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class PaddingRequest extends Message {

    public void writePadding( MessageWriter out, String str ) throws IOException {
        int padding = 0;
        int padding2 = 0;
        int padding3 = 0;
        int padding4 = 0;
        writeByte(padding); 
        writeByte(padding2);
        writeShort(padding3);
        writeShort(padding4);
        out.send(this);
    }

}
