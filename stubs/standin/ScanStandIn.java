// Stand-in for the device's scan service (RSP 01.00, chosen by the scan greeting on the device's
// port): it takes the log-in by user and password, by the RDM session or by a challenge, reports the
// scan of the targets asked for as progress, pings the client, and ends when the client quits.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import nn.pp.obmevex.scan.impl.rsp.V01_00.ProtoMessages;
import nn.pp.obmevex.scan.impl.rsp.V01_00.RspConnection;
import platform.core.Codes;

/**
 * The messages as the client's command writer and response readers lay them out: a type byte (the
 * ordinal of the client's ProtoMessages), then the body. Prints "scan login NAME ok|failed" (NAME is
 * the user, "session" or "challenge"), "scan TARGET ...", "scan pong" and "scan quit".
 */
class ScanStandIn implements KvmDeviceStandIn.Service {
    /** How often the progress moves on; every fourth step comes with a ping. */
    private static final int STEP_MS = 500;

    private final KvmDeviceStandIn device;

    ScanStandIn(KvmDeviceStandIn device) {
        this.device = device;
    }

    @Override
    public void serve(DataInputStream in, DataOutputStream o) throws IOException {
        in.readUnsignedByte();
        int way = in.readUnsignedByte();
        String name;
        boolean ok;
        if (way == 1) {
            name = in.readUTF();
            ok = device.accepts(name, in.readUTF());
        } else if (way == 2) {
            name = "session";
            ok = device.accepts(null, in.readUTF());
        } else {
            name = "challenge";
            byte[] challenge = new byte[64];
            new SecureRandom().nextBytes(challenge);
            o.write((RspConnection.GREETING.substring(6, 10) + "CHAL=").getBytes("ISO-8859-1"));
            o.write(challenge);
            o.flush();
            in.readUnsignedByte();
            in.readUnsignedByte();
            byte[] answer = new byte[in.readUnsignedShort()];
            in.readFully(answer);
            ok = device.accepts(secret -> Arrays.equals(answer, md5(challenge, secret)));
        }
        device.print("scan login " + name + (ok ? " ok" : " failed"));
        o.write(new byte[] { (byte) ProtoMessages.AUTH_RESPONSE.ordinal(), (byte) (ok ? 1 : 0), 0, 0 });
        o.writeInt(ok ? 0 : Codes.codeNeg1610612735);
        o.flush();
        Thread progress = null;
        try {
            while (true) {
                int type = in.readUnsignedByte();
                if (type == ProtoMessages.SCAN_REQUEST.ordinal()) {
                    String[] targets = new String[in.readUnsignedShort()];
                    for (int i = 0; i < targets.length; i++) {
                        targets[i] = in.readUTF();
                    }
                    // refused after a failed log-in: the client heard so and quits
                    if (ok && progress == null) {
                        device.print("scan " + String.join(" ", targets));
                        progress = new Thread(() -> progress(o, targets.length), "device stand-in scan");
                        progress.start();
                    }
                } else if (type == ProtoMessages.PONG.ordinal()) {
                    device.print("scan pong");
                } else if (type == ProtoMessages.QUIT_REQ.ordinal()) {
                    in.readInt();
                    device.print("scan quit");
                    return;
                } else {
                    device.print("scan unknown message " + type);
                    return;
                }
            }
        } finally {
            if (progress != null) {
                progress.interrupt();
            }
        }
    }

    /**
     * Moves the progress on, one target a step, round and round, with a ping every fourth step.
     */
    private void progress(DataOutputStream o, int targets) {
        try {
            for (int step = 0;; step++) {
                Thread.sleep(STEP_MS);
                synchronized (o) {
                    o.write(new byte[] { (byte) ProtoMessages.SCAN_RESPONSE.ordinal(), 1,
                            (byte) (100 * (step % targets + 1) / targets), 0, 0 });
                    o.writeInt(0);
                    if (step % 4 == 3) {
                        o.write(ProtoMessages.PING.ordinal());
                    }
                    o.flush();
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client quit or went away
        }
    }

    private static byte[] md5(byte[] challenge, String secret) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(challenge);
            return md5.digest(secret.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
