/*
 * Sends a fixed 19-byte greeting: an ISO-8859-1 text prefix at the start, with the remaining bytes
 * left zero as Java initializes new arrays.
 */
package nn.pp.talretro.impl.msp.handshake;

import java.io.IOException;

import nn.pp.core.protocol.OutboundMessage;
import nn.pp.core.protocol.Sender;

public class Greeting extends OutboundMessage
{
    public void writeGreeting(Sender sender) throws IOException
    {
        byte[] greeting = new byte[19];
        byte[] bytes = "e-RIC MSP P".getBytes("ISO-8859-1");
        System.arraycopy(bytes, 0, greeting, 0, bytes.length);
        write(greeting);
        sender.send(this);
    }
}
