/*
 * Sends an update request for a region: type 3, a refresh byte (1 or 0), then x, y, width and
 * height as 16-bit values.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;

public class RegionRequest extends MessageBuffer {
    public void writeRegion(Session session, int x, int y, int width, int height, boolean refresh) throws IOException {
        write(3);
        write(refresh ? 1 : 0);
        writeCard16(x);
        writeCard16(y);
        writeCard16(width);
        writeCard16(height);
        session.send(this);
    }
}
