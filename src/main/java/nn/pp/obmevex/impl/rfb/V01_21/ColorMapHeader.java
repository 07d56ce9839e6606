/*
 * Parses a colour map header: an optional type byte, flags, a 16-bit first colour and a 32-bit
 * count. When flag bit 0x1 is set, two more 32-bit words are read and dropped so the stream stays
 * aligned.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;

public class ColorMapHeader extends MessageBuffer {
    public int firstColor;
    public int colorCount;
    public int flags;

    public void readFrom(DataInput input, boolean colorMap) throws IOException {
        // When colorMap is false the type byte has not been read yet, so it is skipped here.
        if (!colorMap) {
            input.readCard8();
        }
        flags = input.readFlags();
        firstColor = input.readCard16();
        colorCount = input.readInt32();
        if ((flags & 0x1) != 0x0) {
            input.readCard32();
            input.readCard32();
        }
    }
}
