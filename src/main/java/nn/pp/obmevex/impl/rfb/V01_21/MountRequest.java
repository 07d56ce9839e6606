/*
 * Sends a mount request of type 166: option and index bytes, four one-byte string lengths, a zero
 * pad, then user, password, host and image in ISO-8859-1, in that order.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.MessageBuffer;
import nn.pp.core.io.Session;
import nn.pp.obmevex.IVMMountRequestResponse;

public class MountRequest extends MessageBuffer {
    public void writeMount(Session session, IVMMountRequestResponse request) throws IOException {
        final byte[] user = request.getUser().getBytes("ISO-8859-1");
        final byte[] password = request.getPassword().getBytes("ISO-8859-1");
        final byte[] server = request.getHost().getBytes("ISO-8859-1");
        final byte[] image = request.getImage().getBytes("ISO-8859-1");
        write(166);
        write(request.getOption());
        write(request.getIndex());
        // The receiver uses these lengths to split the joined strings that follow, so the order of
        // the lengths must match the order of the strings.
        write(user.length);
        write(password.length);
        write(server.length);
        write(image.length);
        write(0);
        write(user);
        write(password);
        write(server);
        write(image);
        session.send(this);
    }
}
