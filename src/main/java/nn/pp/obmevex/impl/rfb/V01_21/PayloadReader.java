/*
 * Reads a length-prefixed payload and throws it away: an optional type byte, flags, the length,
 * then that many bytes, read in chunks of at most 4096.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;

public class PayloadReader extends MessageBuffer {
    public void readPayload(DataInput input, boolean payload) throws IOException {
        if (!payload) {
            input.readCard8();
        }
        input.readFlags();
        int remaining = input.readLength();
        // A negative length is rejected before the buffer is sized.
        if (remaining < 0) {
            throw new IOException("Invalid payload length: " + remaining);
        }
        byte[] data = new byte[Math.min(remaining, 4096)];
        while (remaining > 0) {
            // The buffer shrinks for the last chunk so no more than the remaining bytes are read;
            // for example, 5000 bytes are read as 4096, then 904.
            if (remaining < data.length) {
                data = new byte[remaining];
            }
            input.readBytes(data);
            remaining -= data.length;
        }
    }
}
