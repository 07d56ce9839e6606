/*
 * Handles the 16-byte version line of the handshake. readVersion checks that the received bytes
 * start with the same ten-character prefix that writeVersion emits, followed by two digits, a dot,
 * two digits and a newline. It then parses major and minor from those digits. writeVersion formats
 * two numbers into that same layout and sends it.
 */
package nn.pp.talretro.impl.msp.handshake;

import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.OutboundMessage;
import nn.pp.core.protocol.Sender;
import nn.pp.talretro.VirtualMediaException;

public class ServerVersion extends OutboundMessage
{
    public int major;
    public int minor;

    public void readVersion(DataInput in) throws IOException, VirtualMediaException
    {
        // Layout: the prefix at bytes 0 to 9, digits at 10, 11, 13 and 14, a dot at 12 and a
        // newline at 15.
        byte[] buf = new byte[16];
        in.readBytes(buf);
        // new String(buf) uses the platform default charset, and only the first ten characters are
        // compared.
        if (!new String(buf).substring(0, "e-RIC MSP ".length()).equals("e-RIC MSP xx.xx\n".substring(0, "e-RIC MSP ".length())))
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        if (buf[10] < '0' || buf[10] > '9')
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        if (buf[11] < '0' || buf[11] > '9')
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        if (buf[12] != '.')
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        if (buf[13] < '0' || buf[13] > '9')
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        if (buf[14] < '0' || buf[14] > '9')
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        if (buf[15] != '\n')
            throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
        // Each ASCII digit pair becomes a number; for example "01.06" gives major 1 and minor 6.
        major = (buf[10] - '0') * 10 + (buf[11] - '0');
        minor = (buf[13] - '0') * 10 + (buf[14] - '0');
    }

    public void writeVersion(Sender sender, int major, int minor) throws IOException
    {
        String majorStr = "" + major;
        // Zero padding keeps the line at 16 bytes for values 0 to 99; for example major 1 and
        // minor 6 produce "01.06".
        if (major < 10)
        {
            majorStr = "0" + majorStr;
        }

        String minorStr = "" + minor;
        if (minor < 10)
        {
            minorStr = "0" + minorStr;
        }

        // The prefix is the first ten characters of the template, so the line matches what
        // readVersion checks; getBytes uses the default charset.
        byte[] buf = ("e-RIC MSP xx.xx\n".substring(0, "e-RIC MSP ".length()) + majorStr + "." + minorStr + "\n").getBytes();
        write(buf);
        sender.send(this);
    }
}
