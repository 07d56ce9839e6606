/*
 * Reads a status after an optional type byte. If the first byte is 3, the rest is parsed as a
 * RectResponse, its event is dispatched to the hub when there is one, and an IOException is
 * thrown. Otherwise that byte and the next three form a 32-bit big-endian status.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.EOFException;
import java.io.IOException;

import platform.core.INotificationEvent;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.MessageBuffer;
import app.obmevex.impl.EventHub;

public class ServerStatusReader extends MessageBuffer {
    private int status;
    INotificationEvent reason;
    EventHub client;

    public ServerStatusReader(EventHub client) {
        this.client = client;
    }

    public void readFrom(DataInput input, boolean skipType) throws IOException {
        if (!skipType) {
            input.readCard8();
        }
        // read() returns -1 at end of stream; this is checked below together with the other three
        // bytes.
        int i1 = input.read();
        if (i1 == 3) {
            RectResponse response = new RectResponse();
            response.readRect(input, skipType);
            reason = response.event;
            if (client != null) {
                // With no hub the event goes nowhere, but the exception is still thrown.
                client.sessionEvents.dispatch(reason);
            }
            throw new IOException("Force quit from server");
        } else {
            int i2 = input.read();
            int i3 = input.read();
            int i4 = input.read();
            // The OR is negative only if some byte is -1, so end of stream throws EOFException.
            // Example: bytes 0,0,1,2 give status 258.
            if ((i1 | i2 | i3 | i4) < 0) {
                throw new EOFException();
            }
            status = ((i1 << 24) + (i2 << 16) + (i3 << 8) + (i4 << 0));
        }
    }

    public int getStatus() {
        return status;
    }
}
