/*
 * Reads one 8-bit index, first skipping the type byte when select is false.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;

public class IndexReader extends MessageBuffer {
    public int index;

    public void readFrom(DataInput input, boolean select) throws IOException {
        if (!select) {
            input.readCard8();
        }
        index = input.readCard8();
    }
}
