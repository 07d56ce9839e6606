/*
 * After an optional type byte, skips flags and a 16-bit field, then keeps only the 32-bit value
 * that follows.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;

public class TimedValueReader extends MessageBuffer {
    public int value;

    public void readFrom(DataInput input, boolean sign) throws IOException {
        if (!sign) {
            input.readCard8();
        }
        input.readFlags();
        input.readCard16();
        value = (int) (input.readCard32() & ~0);
    }
}
