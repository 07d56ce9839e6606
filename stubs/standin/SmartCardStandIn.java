// The device's smart card service for the device stand-in: CRP 01.00 as the client's
// CRPMessageHandlerV01_00 speaks it. It takes the log-in and the mount of a card reader, sends the
// card two command APDUs (a SELECT of the stand-in card's applet and a GET DATA) and a ping,
// prints the card's answers under their sequence numbers, and waits for the release, or quits.
package standin;

import static com.cydavik.smartcard.impl.crp.V01_00.CRPMessageHandlerV01_00.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HexFormat;

import platform.core.Codes;

/**
 * Settings (system properties, read at each session): device.card_refuse (false: refuses the
 * mount with "denied", 0x70000002), device.card_quit (false: after the ping the device quits
 * with "cancelled", 0x72020004).
 */
class SmartCardStandIn implements KvmDeviceStandIn.Service {
    private final KvmDeviceStandIn device;

    SmartCardStandIn(KvmDeviceStandIn device) {
        this.device = device;
    }

    public void serve(DataInputStream in, DataOutputStream o) throws IOException {
        header(in, AUTH_REQUEST);
        String user = new String(bytes(in), "ISO-8859-1");
        boolean ok = device.accepts(user, new String(bytes(in), "ISO-8859-1"));
        device.print("card login " + user + (ok ? " ok" : " failed"));
        answer(o, AUTH_RESPONSE, ok ? Codes.code1912733696 : Codes.code1879048193);
        if (!ok) {
            return;
        }
        header(in, MOUNT_REQUEST);
        String reader = new String(bytes(in), "ISO-8859-1");
        String atr = HexFormat.of().formatHex(bytes(in));
        boolean refuse = Boolean.getBoolean("device.card_refuse");
        device.print("card reader " + reader + (refuse ? " refused" : " mounted, ATR " + atr));
        answer(o, MOUNT_RESPONSE, refuse ? Codes.code1879048194 : Codes.code1912733696);
        if (refuse) {
            return;
        }
        byte[] select = new byte[5 + CardReaderStandIn.APPLET_AID.length];
        System.arraycopy(new byte[] { 0x00, (byte) 0xA4, 0x04, 0x00, (byte) CardReaderStandIn.APPLET_AID.length }, 0,
                select, 0, 5);
        System.arraycopy(CardReaderStandIn.APPLET_AID, 0, select, 5, CardReaderStandIn.APPLET_AID.length);
        byte[][] commands = { select, { 0x00, (byte) 0xCA, (byte) 0x9F, 0x7F, 0x00 } };
        for (int sequence = 1; sequence <= commands.length; sequence++) {
            o.write(new byte[] { (byte) COMMAND_APDU, 0, 0, 0 });
            o.writeInt(sequence);
            o.writeInt(commands[sequence - 1].length);
            o.write(commands[sequence - 1]);
        }
        for (int i = 0; i < commands.length; i++) {
            header(in, RESPONSE_APDU);
            int sequence = in.readInt();
            device.print("card response " + sequence + " " + HexFormat.of().formatHex(bytes(in)));
        }
        o.write(PING_REQUEST);
        if (in.readUnsignedByte() != PING_RESPONSE) {
            throw new IOException("no ping answer");
        }
        device.print("card ping answered");
        if (Boolean.getBoolean("device.card_quit")) {
            o.write(new byte[] { (byte) QUIT_FROM_SERVER, 0, 0, 0 });
            o.writeInt(Codes.code1912733700);
            device.print("card quit");
            return;
        }
        header(in, QUIT_REQUEST);
        device.print("card released " + Integer.toHexString(in.readInt()));
    }

    /** The type byte, then the three bytes of the header. */
    private static void header(DataInputStream in, int type) throws IOException {
        int got = in.readUnsignedByte();
        if (got != type) {
            throw new IOException("message " + got + " where " + type + " was due");
        }
        in.readFully(new byte[3]);
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    /** An answer: ack 1 with the success code, or 0 with the reason of the refusal. */
    private static void answer(DataOutputStream o, int type, int reason) throws IOException {
        o.write(new byte[] { (byte) type, (byte) (reason == Codes.code1912733696 ? 1 : 0), 0, 0 });
        o.writeInt(reason);
    }
}
