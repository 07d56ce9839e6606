// Stand-in for the device's audio service (RAP 02.00), served on the device stand-in's port to the
// clients that greet with RapConstants.PRODUCT_BANNER: it takes the log-in and the answer to its
// challenge, opens the session (or refuses it while the device is set to), takes the format map,
// and from the start on sends the playback stream a known PCM pattern (byte n of the stream is n
// modulo 256) paced at the stream's rate while it counts the captured PCM it gets; it prints each
// step, and at the stop both counts and the CRC-32 of the captured bytes.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import app.platform.quavatec.impl.QuavaTecImpl;
import platform.core.Codes;
import quavatec.impl.rap.RapConstants;

/**
 * The audio service of a KvmDeviceStandIn. The client's messages start with their type: 0x04 the
 * log-in (user and secret), 0x06 a text (the codec), 0x52 the challenge's answer, 0x02 open (1
 * playback, 2 capture), 0x07 the format map, 0x01 start, FLAG_FINAL stop, 0x03 captured audio, 0x05
 * close. The answers use the types the client's audio core reads.
 */
class AudioStandIn implements KvmDeviceStandIn.Service {

    private final KvmDeviceStandIn device;
    private final SecureRandom random = new SecureRandom();

    AudioStandIn(KvmDeviceStandIn device) {
        this.device = device;
    }

    public void serve(DataInputStream in, DataOutputStream o) throws IOException {
        o.write((RapConstants.VERSION_BANNER.substring(0, 10) + "02.00\n").getBytes("ISO-8859-1"));
        in.readFully(new byte[16]);
        in.readUnsignedShort();
        int nameLength = in.readUnsignedShort();
        int secretLength = in.readUnsignedShort();
        String name = text(in, nameLength);
        String secret = text(in, secretLength);
        byte[] challenge = new byte[64];
        random.nextBytes(challenge);
        o.write(RapConstants.CHALLENGE_PREFIX.getBytes("ISO-8859-1"));
        o.write(challenge);
        o.flush();
        int type;
        while ((type = in.readUnsignedByte()) == 0x06) {
            device.print("audio codec " + text(in, in.readUnsignedByte()).replace("\0", ""));
        }
        String answer = (char) type + text(in, 72);
        boolean ok = device.accepts(name, secret) && answer.equals(RapConstants.RESPONSE_PREFIX + QuavaTecImpl.digest(challenge, secret));
        device.print("audio login " + name + (ok ? " ok" : " failed"));
        reply(o, RapConstants.TYPE_ACK, ok ? 1 : 0, ok ? Codes.codeNeg1845362688 : Codes.codeNeg1879048191);
        if (ok) {
            session(in, o);
        }
    }

    private void session(DataInputStream in, DataOutputStream o) throws IOException {
        Map<Integer, int[]> formats = new HashMap<Integer, int[]>();
        Playback playback = null;
        CRC32 crc = new CRC32();
        long captured = 0;
        try {
            while (true) {
                int type = in.readUnsignedByte();
                if (type == 0x02) {
                    in.readFully(new byte[3]);
                    int streams = in.readInt();
                    boolean refused = device.audioRefused;
                    device.print(refused ? "audio refused" : "audio open" + ((streams & 1) != 0 ? " playback" : "")
                            + ((streams & 2) != 0 ? " capture" : ""));
                    reply(o, RapConstants.TYPE_RESULT, refused ? 1 : 0, refused ? Codes.codeNeg1879048190 : 1);
                    if (refused) {
                        return;
                    }
                } else if (type == 0x07) {
                    int count = in.readUnsignedByte();
                    in.readFully(new byte[6]);
                    for (int i = 0; i < count; i++) {
                        int stream = in.readUnsignedByte();
                        in.readUnsignedByte();
                        int[] format = { in.readUnsignedByte(), in.readUnsignedByte(), in.readInt() };
                        formats.put(stream, format);
                        device.print("audio format " + stream + " " + format[2] + " Hz " + format[1] + " bit "
                                + format[0] + " channels");
                    }
                } else if (type == 0x01) {
                    device.print("audio start");
                    reply(o, RapConstants.TYPE_INIT);
                    if (formats.containsKey(0)) {
                        playback = new Playback(o, formats.get(0));
                        playback.start();
                    }
                } else if (type == RapConstants.FLAG_FINAL) {
                    long sent = playback == null ? 0 : playback.finish();
                    device.print("audio stop: sent " + sent + " bytes, captured " + captured + " bytes crc32 "
                            + Long.toHexString(crc.getValue()));
                    reply(o, RapConstants.FLAG_FINAL);
                } else if (type == 0x03) {
                    in.readFully(new byte[11]);
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    captured += data.length;
                    crc.update(data);
                } else {
                    device.print(type == 0x05 ? "audio close" : "audio message " + type);
                    return;
                }
            }
        } finally {
            if (playback != null) {
                playback.finish();
            }
        }
    }

    /**
     * A message of the type alone, or with a status, two zero bytes and a code.
     */
    private static void reply(DataOutputStream o, int type, int... statusAndCode) throws IOException {
        synchronized (o) {
            o.write(type);
            if (statusAndCode.length > 0) {
                o.write(statusAndCode[0]);
                o.writeShort(0);
                o.writeInt(statusAndCode[1]);
            }
            o.flush();
        }
    }

    private static String text(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, "ISO-8859-1");
    }

    /**
     * Sends the pattern on stream 0 in packets of a twentieth of a second, paced at the stream's
     * rate, until finished.
     */
    private static class Playback extends Thread {
        private final DataOutputStream o;
        private final int channels;
        private final int bits;
        private final int rate;
        private volatile boolean running = true;
        private volatile long sent;

        Playback(DataOutputStream o, int[] format) {
            super("device stand-in audio");
            this.o = o;
            channels = format[0];
            bits = format[1];
            rate = format[2];
        }

        public void run() {
            int perSecond = rate * channels * bits / 8;
            byte[] data = new byte[rate / 20 * channels * bits / 8];
            long start = System.currentTimeMillis();
            try {
                while (running) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) (sent + i);
                    }
                    synchronized (o) {
                        o.write(RapConstants.TYPE_FORWARD);
                        o.write(new byte[3]);
                        o.write(new byte[] { 0, 1, (byte) channels, (byte) bits });
                        o.writeInt(rate);
                        o.writeInt(data.length);
                        o.write(data);
                        o.flush();
                    }
                    sent += data.length;
                    long early = start + sent * 1000 / perSecond - System.currentTimeMillis();
                    if (early > 0) {
                        Thread.sleep(early);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        }

        /** Stops the sending; the bytes sent. */
        long finish() {
            running = false;
            interrupt();
            try {
                join(1000);
            } catch (InterruptedException e) {
                // counted so far
            }
            return sent;
        }
    }
}
