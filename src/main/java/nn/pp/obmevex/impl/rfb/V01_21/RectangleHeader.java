/*
 * Reads a rectangle header: four 16-bit coordinates, a signed 32-bit encoding and a 32-bit
 * duration.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;

public class RectangleHeader extends MessageBuffer {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int encoding;
    public int duration;

    public void readFrom(DataInput input) throws IOException {
        left = input.readCard16();
        top = input.readCard16();
        right = input.readCard16();
        bottom = input.readCard16();
        encoding = input.readInt32();
        // The int cast keeps the low 32 bits of the value read.
        duration = (int) (input.readCard32() & -1);
    }
}
