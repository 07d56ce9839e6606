/*
 * Parses and builds the 16-byte version line: the first 10 banner bytes, a two-digit major number,
 * a dot, a two-digit minor number and a newline. Reading checks every position before converting
 * digits; writing zero-pads both numbers.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import app.quavatec.AudioException;
import platform.core.Messages;
import quavatec.impl.rap.RapConstants;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;
import remote.console.core.io.PacketWriter;

/** Reads a magic server specification packet: the server version. */
public class VersionPacket extends PacketBuffer {
    public int majorVersion;
    public int minorVersion;

    public void readVersion(DataInput in) throws IOException, AudioException {
        byte[] bytes = new byte[16];
        String str;
        in.readBytes(bytes);
        str = new String(bytes);

        // A space or sign where a digit belongs, or a missing newline, rejects the whole line.
        if (!(str.substring(0, 10).equals(RapConstants.VERSION_BANNER.substring(0, 10)))
            || bytes[10] < '0' || bytes[10] > '9'
            || bytes[11] < '0' || bytes[11] > '9'
            || bytes[12] != '.' || bytes[13] < '0'
            || bytes[13] > '9' || bytes[14] < '0'
            || bytes[14] > '9' || bytes[15] != '\n') {
            throw new AudioException(Messages.get("Device hasn\'t a valid server version (protocol error)"));
        }
        
        // For digits '0','3' and '1','2' this gives major 3 and minor 12.
        majorVersion = ((bytes[10] - '0') * 10 + (bytes[11] - '0'));
        minorVersion = ((bytes[13] - '0') * 10 + (bytes[14] - '0'));
    }

    public void writeVersion(PacketWriter wb, int major, int minor) throws IOException {
        String majorS = major + "";
        // Zero-padding keeps values 0 to 9 two characters wide, so major 2, minor 0 is written as
        // 02.00.
        if (major < 10) {
            majorS = "0" + majorS;
        }
        String minorS = minor + "";
        if (minor < 10) {
            minorS = "0" + minorS;
        }
        write((RapConstants.VERSION_BANNER.substring(0, 10) + majorS + "." + minorS + "\n").getBytes());

        wb.writePacket(this);
    }
}
