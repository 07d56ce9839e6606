// Stand-in for the KVM device: it serves one port on 127.0.0.1 in the protocol version it is set to
// (01.21, 01.22, 01.26, 01.27, 01.28 or 01.29) as the client reads and writes it, takes a log-in by
// password or by an RDM session string, serves the device's further services on the same port
// (chosen by the greeting), draws its own test picture, keeps the target's video settings and mouse mode as the console changes them, and prints
// the keys, pointer events and requests it gets.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.cydavik.smartcard.impl.crp.V01_00.CRPMessageHandlerV01_00;

import nn.pp.obmevex.scan.impl.rsp.V01_00.RspConnection;
import obmevex.impl.rfb.RfbConstants;
import platform.core.Codes;
import quavatec.impl.rap.RapConstants;

/**
 * Settings (system properties): device.port (5900), device.user (admin), device.password
 * (secret), device.width (800), device.height (600), device.encoding (5 hextile, or 0 raw: used
 * when the client offers it), device.session (none: the RDM session string it also takes as a
 * log-in, as a launch with a connection XML sends it: "SessionID":"SessionKey" with the quotes),
 * device.ssl (no: the SSL parameter of its HTTPS page, which it gives to the RDM session's Basic
 * authorization; "force" asks the launcher for the KVM session over TLS, which it takes on the same
 * port), device.audio (true), device.sun_keyboard (false), device.cim_language (false): the
 * features it offers beside the video and mouse ones; device.audio_refused (false: whether it
 * refuses the audio sessions); device.media_version, device.media_slots, device.media_images: the
 * virtual media service's (see MediaStandIn); device.version (01.21: what the version line announces; the
 * layouts follow it where versions differ: 01.22 has its own port request, server init, update
 * and rectangle headers and one-byte keys; 01.27 and later start the session with the session
 * init and the port id as text, send a shorter server init, rectangle headers with the size first,
 * and then the port list).
 */
public class KvmDeviceStandIn implements AutoCloseable {

    static final int RAW = 0;
    static final int HEXTILE = 5;
    private static final int[] PALETTE = { 0x000000, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff,
            0xffffff };

    private final String user;
    private final String password;
    private final int width;
    private final int height;
    private final int encoding;
    private final String version;
    private final int minor;
    private final Consumer<String> out;
    private final ServerSocket server;
    private final List<Socket> clients = new ArrayList<Socket>();
    /** The logged-in sessions; another session's thread writes to one only while holding it. */
    private final List<DataOutputStream> sessions = new ArrayList<DataOutputStream>();
    /** The target's keyboard LEDs (bit 0 NUM, 1 CAPS, 2 SCROLL) and its active USB profile. */
    private volatile int leds = 1;
    private volatile int activeProfile = 1;
    /**
     * The target's video settings as 01.21 numbers them: brightness red, green and blue, contrast
     * red, green and blue, clock, phase, horizontal and vertical offset, automatic colour
     * calibration and video adjustment (1 on), noise filter; and what auto-adjust and colour
     * calibration bring them back to.
     */
    private final int[] video;
    private final int[] detected;
    /** 01.22's setting numbers in 01.21's. */
    private static final int[] SETTINGS_22 = { 0, 3, 4, 5, 6, 7, 8, 9, 13, 14, 16, 17, 18, 19 };
    /** The port's mouse: USB type absolute or relative, mode direct or auto. */
    private volatile String mouseUsbType = "absolute";
    private volatile String mouseMode = "direct";
    private volatile String session;
    /** The port id the session on this thread selected: each port shows its own picture. */
    private final ThreadLocal<String> portId = ThreadLocal.withInitial(() -> "");
    /** The further services, by the first eleven bytes of their clients' greeting. */
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final HttpsStandIn https = new HttpsStandIn(this);
    /** The features the device offers beyond the video and mouse ones, on or off. */
    private final Map<String, Boolean> offered = new LinkedHashMap<String, Boolean>();
    /** The virtual media service, and its part of the KVM session. */
    private final MediaStandIn media = new MediaStandIn(this);
    /** Whether the audio service refuses the sessions that open from now on. */
    volatile boolean audioRefused;

    /**
     * A further service of the device on the same port: it serves a client from the end of the
     * greeting's first eleven bytes on.
     */
    interface Service {
        void serve(DataInputStream in, DataOutputStream o) throws IOException;
    }

    public static void main(String[] args) throws IOException {
        KvmDeviceStandIn device = new KvmDeviceStandIn(Integer.getInteger("device.port", 5900),
                System.getProperty("device.user", "admin"), System.getProperty("device.password", "secret"),
                Integer.getInteger("device.width", 800), Integer.getInteger("device.height", 600),
                Integer.getInteger("device.encoding", HEXTILE), System.getProperty("device.version", "01.21"),
                System.out::println);
        device.setSession(System.getProperty("device.session"));
        device.media.configure();
        device.setAudioRefused(Boolean.getBoolean("device.audio_refused"));
        if (System.getProperty("device.truststore") != null) {
            device.writeTrustStore(new File(System.getProperty("device.truststore")));
        }
        for (String feature : device.offered.keySet()) {
            String setting = System.getProperty("device." + feature);
            if (setting != null) {
                device.setFeature(feature, Boolean.parseBoolean(setting));
            }
        }
        System.out.println("KVM device stand-in on 127.0.0.1:" + device.getPort());
    }

    /**
     * Listens on the port (0: a free one) and serves each client in its own thread.
     */
    public KvmDeviceStandIn(int port, String user, String password, int width, int height, int encoding,
            String version, Consumer<String> out) throws IOException {
        this.user = user;
        this.password = password;
        this.width = width;
        this.height = height;
        this.encoding = encoding;
        this.version = version;
        minor = version.matches("\\d\\d\\.\\d\\d") ? Integer.parseInt(version.substring(3)) : 21;
        this.out = out;
        detected = new int[] { 64, 64, 64, 128, 128, 128, width * 21 / 16, 16, 40, 20, 0, 1, 2 };
        video = detected.clone();
        offered.put("audio", true);
        offered.put("sun_keyboard", false);
        offered.put("cim_language", false);
        services.put(CRPMessageHandlerV01_00.GREETING, new SmartCardStandIn(this));
        services.put(MediaStandIn.GREETING, media);
        services.put(RapConstants.PRODUCT_BANNER, new AudioStandIn(this));
        services.put(RspConnection.GREETING, new ScanStandIn(this));
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "device stand-in");
        acceptor.start();
    }

    /** The RDM session string the device takes as well as the password; null: none. */
    public void setSession(String session) {
        this.session = session;
    }

    String getSession() {
        return session;
    }

    /** The SSL parameter of the device's HTTPS page ("force": the KVM session over TLS). */
    public void setSsl(String ssl) {
        https.ssl = ssl;
    }

    /** Writes the certificate of its HTTPS page into a trust store file (JKS) for the client. */
    public void writeTrustStore(File file) throws IOException {
        https.writeTrustStore(file);
    }

    /** The virtual media service's settings. */
    public MediaStandIn getMedia() {
        return media;
    }

    /** Tells every session the virtual media service's drive slots anew (01.26 on). */
    public void sendMediaSlots() {
        toAll(media::slots);
    }

    /** Offers the feature (audio, sun_keyboard, cim_language) to the sessions that log in from now on. */
    public void setFeature(String feature, boolean on) {
        offered.put(feature, on);
    }

    /** Refuses the audio sessions that open from now on, or no longer. */
    public void setAudioRefused(boolean refused) {
        audioRefused = refused;
    }

    /** Whether a service's log-in is the device's user and password, or its RDM session. */
    boolean accepts(String name, String secret) {
        String rdm = session;
        return user.equals(name) && password.equals(secret) || rdm != null && rdm.equals(secret);
    }

    /** Whether a service's proof of a secret, such as a challenge's answer, fits the password or the RDM session. */
    boolean accepts(Predicate<String> proof) {
        String rdm = session;
        return proof.test(password) || rdm != null && proof.test(rdm);
    }

    /** Prints a line of what the device did. */
    void print(String line) {
        out.accept(line);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The picture of the port the session on the calling thread selected. */
    public int colorAt(int x, int y) {
        return colorAt(x, y, portId.get());
    }

    /**
     * The picture of the port id: 16x16 tiles of eight colours, a 4x4 block of another colour in
     * each, and a one pixel checker pattern in every fifth tile; the colours move on by the number
     * that ends the id less one, so P_1 and the default port show the same picture.
     */
    public int colorAt(int x, int y, String port) {
        int shift = port.matches(".*_\\d+") ? Integer.parseInt(port.substring(port.lastIndexOf('_') + 1)) - 1 : 0;
        int tx = x / 16;
        int ty = y / 16;
        if ((tx + ty) % 5 == 4) {
            return PALETTE[Math.floorMod((x + y) % 2 == 0 ? 1 + shift : 6 + shift, 8)];
        }
        if ((x % 16) / 4 == (tx + 2 * ty) % 4 && (y % 16) / 4 == (tx + ty) % 4) {
            return PALETTE[Math.floorMod(tx + ty + 3 + shift, 8)];
        }
        return PALETTE[Math.floorMod(tx + ty + shift, 8)];
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    private void accept() {
        try {
            while (true) {
                final Socket client = server.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                new Thread(() -> serve(client), "device stand-in client").start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /**
     * A TLS hello first puts TLS in between: inside it, an HTTP request gets the device's page and
     * anything else is served as it would be without TLS.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            Socket channel = s;
            PushbackInputStream in = new PushbackInputStream(s.getInputStream());
            int first = in.read();
            if (first == HttpsStandIn.HANDSHAKE) {
                channel = https.open(s);
                in = new PushbackInputStream(channel.getInputStream());
                first = in.read();
                if (first == 'G') {
                    in.unread(first);
                    https.page(in, channel.getOutputStream());
                    return;
                }
                out.accept("tls");
            }
            if (first >= 0) {
                in.unread(first);
                serve(new DataInputStream(in), new DataOutputStream(channel.getOutputStream()));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * The first eleven bytes of the greeting choose the service: the KVM session, or one of the
     * device's further services.
     */
    private void serve(DataInputStream in, DataOutputStream o) throws IOException {
        String caption = RfbConstants.VERSION_STRING.substring(0, 10);
        String greeting = new String(readBytes(in, 11), "ISO-8859-1");
        Service service = services.get(greeting);
        if (service != null) {
            service.serve(in, o);
        } else if ((caption + "P").equals(greeting)) {
            kvm(in, o);
        }
    }

    private void kvm(DataInputStream in, DataOutputStream o) throws IOException {
        o.write((RfbConstants.VERSION_STRING.substring(0, 10) + version + "\n").getBytes("ISO-8859-1"));
        readBytes(in, 16);
        // log-in: plain password, or the RDM session when one is set; no challenge data
        String rdm = session;
        o.write(new byte[] { 32, (byte) (rdm == null ? 0x02 : 0x12) });
        in.readUnsignedByte();
        boolean bySession = in.readUnsignedByte() == 0x10 && rdm != null;
        int length = in.readUnsignedByte();
        in.readUnsignedByte();
        in.readInt();
        String name = new String(readBytes(in, length), "ISO-8859-1").replace("\0", "");
        o.write(new byte[] { 33, 0 });
        in.readUnsignedByte();
        String secret = new String(readBytes(in, in.readUnsignedByte()), "ISO-8859-1");
        // port selection, answered with the status, or a forced quit when the log-in failed
        o.write(7);
        boolean ok = bySession ? (rdm + "\0").equals(secret) : user.equals(name) && password.equals(secret);
        if (minor == 22) {
            // the default port only: six zero bytes, no status
            readBytes(in, 6);
        } else if (minor >= 27) {
            sessionInit(in);
        } else {
            readBytes(in, 6);
            portId.set(new String(readBytes(in, in.readUnsignedShort()), "ISO-8859-1"));
        }
        out.accept("login " + name + (ok ? " ok" : " failed"));
        if (!ok) {
            if (minor == 22 || minor >= 27) {
                return;
            }
            o.write(new byte[] { 3, 0, 0, 0 });
            o.writeLong(Codes.code268435459);
            return;
        }
        if (minor < 27 && minor != 22) {
            o.writeInt(0);
        }
        serverInit(o);
        if (minor >= 27) {
            portList(o);
        }
        o.flush();
        deviceState(o);
        loggedIn(o);
        try {
            session(in, o);
        } finally {
            loggedOut(o);
        }
    }

    /**
     * The session init of 01.27 and later: its flags, the association id when flag 4 is set, and
     * the port id as text.
     */
    private void sessionInit(DataInputStream in) throws IOException {
        in.readUnsignedShort();
        int flags = in.readUnsignedShort();
        String association = "";
        if ((flags & 4) != 0) {
            in.readUnsignedShort();
            association = " association " + new String(readBytes(in, in.readUnsignedShort()), "ISO-8859-1");
        }
        in.readUnsignedShort();
        String text = new String(readBytes(in, in.readUnsignedShort()), "ISO-8859-1");
        portId.set(text);
        out.accept("session " + text + " flags " + flags + association);
    }

    /**
     * Screen size and pixel format: 16 bit RGB565, big-endian.
     */
    private void serverInit(DataOutputStream o) throws IOException {
        o.write(128);
        if (minor == 22) {
            o.write(1);
            o.writeInt(width);
            o.writeInt(height);
            o.write(new byte[20]);
            o.write(new byte[] { 16, 16, 1, 1 });
            o.writeInt(31);
            o.writeInt(63);
            o.writeInt(31);
            o.write(new byte[] { 11, 5, 0, 0, 0, 0 });
        } else if (minor >= 27) {
            o.write(1);
            o.writeShort(width);
            o.writeShort(height);
            o.write(new byte[] { 16, 16, 1, 0, 0, 31, 0, 63, 0, 31, 11, 5, 0, 0, 0, 0 });
        } else {
            o.write(1);
            o.writeShort(width);
            o.writeShort(height);
            o.write(new byte[10]);
            o.write(new byte[] { 16, 16, 1, 0, 0, 31, 0, 63, 0, 31, 11, 5, 0, 0, 0, 0 });
        }
    }

    /**
     * Two ports: 1 "Server 1" in use by admin, with control and read-write media access, and 2
     * "Server 2", free, view only.
     */
    private void portList(DataOutputStream o) throws IOException {
        o.write(RfbConstants.SET1_CODE_168);
        o.write(0);
        o.writeShort(2);
        String[][] ports = { { "1", "Server 1", "admin", "2", "2" }, { "2", "Server 2", "", "1", "0" } };
        for (String[] port : ports) {
            o.write(Integer.parseInt(port[3]));
            o.write(Integer.parseInt(port[4]));
            o.writeShort(Integer.parseInt(port[0]));
            o.writeShort(port[1].length());
            o.writeShort(port[2].length());
            o.write(port[1].getBytes("ISO-8859-1"));
            o.write(port[2].getBytes("ISO-8859-1"));
        }
    }

    /**
     * After the log-in the session gets the target's keyboard LEDs and, from 01.26 on, the USB
     * profiles; every session gets the new number of users.
     */
    private void loggedIn(DataOutputStream o) throws IOException {
        synchronized (o) {
            value(o, RfbConstants.SET1_CODE_148, leds);
            if (minor >= 26) {
                usbProfiles(o);
            }
            media.loggedIn(o, minor);
            o.flush();
        }
        int users;
        synchronized (sessions) {
            sessions.add(o);
            users = sessions.size();
        }
        toAll(s -> value(s, RfbConstants.SET1_CODE_34, users));
    }

    private void loggedOut(DataOutputStream o) {
        int users;
        synchronized (sessions) {
            sessions.remove(o);
            users = sessions.size();
        }
        toAll(s -> value(s, RfbConstants.SET1_CODE_34, users));
    }

    private interface Message {
        void write(DataOutputStream o) throws IOException;
    }

    private void toAll(Message message) {
        List<DataOutputStream> all;
        synchronized (sessions) {
            all = new ArrayList<DataOutputStream>(sessions);
        }
        for (DataOutputStream o : all) {
            try {
                synchronized (o) {
                    message.write(o);
                    o.flush();
                }
            } catch (IOException e) {
                // that client went away
            }
        }
    }

    /**
     * A value message: the type, three padding bytes and the value, 16 bits wide in 01.22 and
     * from 01.27 on. 148 carries the LEDs, 34 the number of users on the port.
     */
    private void value(DataOutputStream o, int type, int value) throws IOException {
        o.write(type);
        o.write(new byte[3]);
        if (minor == 22 || minor >= 27) {
            o.writeShort(value);
        } else {
            o.writeInt(value);
        }
    }

    /**
     * Three profiles: "Generic" selected and persistent (the preferred one), "Linux" selected,
     * "Mac OS-X" neither; the active one has flag 1.
     */
    private void usbProfiles(DataOutputStream o) throws IOException {
        String[][] profiles = { { "1", "Generic", "6" }, { "2", "Linux", "4" }, { "3", "Mac OS-X", "0" } };
        o.write(RfbConstants.SET1_CODE_169);
        o.writeInt(profiles.length);
        for (String[] profile : profiles) {
            int id = Integer.parseInt(profile[0]);
            byte[] description = (profile[1] + " USB profile").getBytes("ISO-8859-1");
            o.write(description.length);
            o.writeInt(profile[1].length());
            o.write(Integer.parseInt(profile[2]) | (id == activeProfile ? 1 : 0));
            o.writeInt(id);
            o.write(description);
            o.write(profile[1].getBytes("ISO-8859-1"));
        }
    }

    /**
     * A lock key pressed on the target toggles its LED, and every session is told.
     */
    private void lockKey(int key, boolean down) {
        int led = key == 85 ? 1 : key == 28 ? 2 : key == 73 ? 4 : 0;
        if (down && led != 0) {
            leds ^= led;
            toAll(s -> value(s, RfbConstants.SET1_CODE_148, leds));
        }
    }

    /**
     * What the console's video, connection and mouse actions read, sent at the log-in: the
     * features the target offers, its video settings and its mouse configuration.
     */
    private void deviceState(DataOutputStream o) throws IOException {
        String[][] features = { { "encoding_change", "1" }, { "encoding_0", "1" }, { "encoding_5", "1" },
                { "encoding_128", "0" }, { "video_settings", "1" }, { "video_auto_adjust", "1" },
                { "color_calibration", minor == 22 ? "0" : "1" }, { "video_refresh", "1" },
                { "video_restricted", "0" }, { "color_adjust", "1" }, { "geometry_adjust", "1" },
                { "mouse_mode_change", minor == 22 ? "0" : "1" }, { "mouse_sync", "1" }, { "single_cursor", "1" },
                { "mouse_absolute", "1" }, { "mouse_intelligent", "1" }, { "mouse_standard", "1" } };
        List<String[]> all = new ArrayList<String[]>(Arrays.asList(features));
        for (Map.Entry<String, Boolean> feature : offered.entrySet()) {
            // 01.22 carries no configuration pairs, so it does not offer the CIM language
            boolean on = feature.getValue() && !(minor == 22 && feature.getKey().equals("cim_language"));
            all.add(new String[] { feature.getKey(), on ? "1" : "0" });
        }
        o.write(RfbConstants.SET1_CODE_133);
        pairs(o, all.toArray(new String[0][]));
        videoSettings(o);
        mouseConfig(o);
        o.flush();
    }

    /**
     * Key and value pairs: their number, then each pair's two lengths and its two texts.
     */
    private static void pairs(DataOutputStream o, String[][] pairs) throws IOException {
        o.write(pairs.length);
        for (String[] pair : pairs) {
            o.write(pair[0].length());
            o.write(pair[1].length());
            o.write(pair[0].getBytes("ISO-8859-1"));
            o.write(pair[1].getBytes("ISO-8859-1"));
        }
    }

    /**
     * The video settings, with the video mode (the screen's size at 60 Hz) and the largest
     * vertical offset; 01.22 has one brightness, no automatic settings or noise filter, and 32-bit
     * values.
     */
    private void videoSettings(DataOutputStream o) throws IOException {
        int[] v;
        synchronized (video) {
            v = video.clone();
        }
        o.write(RfbConstants.SET1_CODE_134);
        o.write(0);
        if (minor == 22) {
            o.write(new byte[] { (byte) v[0], (byte) v[3], (byte) v[4], (byte) v[5] });
            for (int value : new int[] { v[6], v[7], v[8], v[9], width, height, 60, 100 }) {
                o.writeInt(value);
            }
        } else {
            o.write(new byte[] { (byte) v[0], (byte) v[1], (byte) v[2], (byte) v[3], (byte) v[4], (byte) v[5],
                    (byte) v[10], (byte) v[11] });
            for (int value : new int[] { v[6], v[7], v[8], v[9], width, height, 60, v[12], 100 }) {
                o.writeShort(value);
            }
        }
    }

    /**
     * The port's mouse configuration, in the pairs the client sets it with.
     */
    private void mouseConfig(DataOutputStream o) throws IOException {
        o.write(RfbConstants.SET1_CODE_16);
        pairs(o, new String[][] { { "unit._e_.0.port._e_.1.mouse.usb_type", mouseUsbType },
                { "unit._e_.0.port._e_.1.mouse.mode", mouseMode } });
    }

    /**
     * A changed video setting is taken, auto-adjust brings back the detected clock, phase and
     * offsets, colour calibration the detected colours; every session is sent the settings.
     * Mouse sync and the other commands are only printed.
     */
    private void videoRequest(int setting, int value) {
        synchronized (video) {
            if (setting < video.length) {
                video[setting] = value;
                out.accept("video setting " + setting + " " + value);
            } else if (setting == 14) {
                System.arraycopy(detected, 6, video, 6, 4);
                out.accept("video auto adjust");
            } else if (setting == 15) {
                System.arraycopy(detected, 0, video, 0, 6);
                out.accept("video color calibration");
            } else {
                out.accept(setting == 19 ? "mouse sync" : "video command " + setting);
                return;
            }
        }
        toAll(this::videoSettings);
    }

    /**
     * Of the configuration pairs, the mouse's are taken: with the mode every session is told the
     * port's mouse configuration. The CIM's language is printed.
     */
    private void config(String key, String value) {
        if (key.endsWith(".keyboard.language")) {
            out.accept("cim language " + value);
        } else if (key.endsWith(".mouse.usb_type")) {
            mouseUsbType = value;
        } else if (key.endsWith(".mouse.mode")) {
            mouseMode = value;
            out.accept("mouse mode " + mouseUsbType + " " + mouseMode);
            toAll(this::mouseConfig);
        }
    }

    /**
     * Sends every session a notification; its code tells the severity. 01.22 carries no code.
     */
    public void sendNotification(int code) {
        toAll(o -> {
            o.write(RfbConstants.SET1_CODE_131);
            o.write(0);
            if (minor >= 27) {
                o.writeShort(0);
                o.writeInt(code);
            } else if (minor != 22) {
                o.writeShort(0);
                o.writeLong(code);
            }
        });
    }

    private void session(DataInputStream in, DataOutputStream o) throws IOException {
        int[] format = { 16, 1, 31, 63, 31, 11, 5, 0 };
        int chosen = RAW;
        int encodings = 0;
        while (true) {
            int type = in.readUnsignedByte();
            switch (type) {
            case 0:
                readBytes(in, 3);
                format = new int[] { in.readUnsignedByte(), 0, 0, 0, 0, 0, 0, 0 };
                in.readUnsignedByte();
                in.readUnsignedByte();
                format[1] = in.readUnsignedByte();
                for (int i = 2; i < 5; i++) {
                    format[i] = in.readUnsignedShort();
                }
                for (int i = 5; i < 8; i++) {
                    format[i] = in.readUnsignedByte();
                }
                readBytes(in, 3);
                break;
            case 2:
                in.readUnsignedByte();
                chosen = -1;
                for (int i = in.readUnsignedShort(); i > 0; i--) {
                    int offered = in.readInt();
                    if (offered == encoding || chosen < 0 && (offered == RAW || offered == HEXTILE)) {
                        chosen = offered;
                    }
                }
                chosen = chosen < 0 ? RAW : chosen;
                // the first comes with the log-in, later ones from the connection properties
                if (encodings++ > 0) {
                    out.accept("encoding " + chosen);
                }
                break;
            case 3:
                boolean incremental = in.readUnsignedByte() != 0;
                int x = in.readUnsignedShort();
                int y = in.readUnsignedShort();
                int w = Math.min(in.readUnsignedShort(), width - x);
                int h = Math.min(in.readUnsignedShort(), height - y);
                // the picture never changes, so an incremental request waits for ever
                if (!incremental) {
                    synchronized (o) {
                        sendUpdate(o, format, chosen, x, y, w, h);
                    }
                }
                break;
            case 4:
                if (minor == 22) {
                    int code = in.readUnsignedByte();
                    out.accept("key " + (code & 0x7f) + ((code & 0x80) != 0 ? " up" : " down"));
                    lockKey(code & 0x7f, (code & 0x80) == 0);
                    break;
                }
                in.readUnsignedByte();
                int key = in.readUnsignedShort();
                out.accept("key " + (key & 0x7fff) + ((key & 0x8000) != 0 ? " up" : " down"));
                lockKey(key & 0x7fff, (key & 0x8000) == 0);
                break;
            case 5:
            case 147:
                int buttons = in.readUnsignedByte();
                int px = in.readShort();
                int py = in.readShort();
                int wheel = in.readShort();
                out.accept("pointer " + (type == 147 ? "relative " : "") + px + " " + py + " buttons " + buttons
                        + (wheel != 0 ? " wheel " + wheel : ""));
                break;
            case 144:
                int setting = in.readUnsignedByte();
                int value = in.readUnsignedShort();
                setting = minor == 22 ? SETTINGS_22[setting] : setting;
                if (setting == 13) {
                    out.accept("video refresh");
                    synchronized (o) {
                        sendUpdate(o, format, chosen, 0, 0, width, height);
                    }
                } else {
                    videoRequest(setting, value);
                }
                break;
            case 146:
                break;
            case 154:
            case 155:
                int keyLength = in.readUnsignedByte();
                int valueLength = in.readUnsignedByte();
                config(new String(readBytes(in, keyLength), "ISO-8859-1"),
                        new String(readBytes(in, valueLength), "ISO-8859-1"));
                break;
            case 166:
                media.mount(in, o);
                break;
            case 169:
                in.readUnsignedByte();
                activeProfile = in.readInt();
                out.accept("usb profile " + activeProfile);
                toAll(this::usbProfiles);
                break;
            default:
                out.accept("unknown message " + type);
                return;
            }
        }
    }

    /**
     * One rectangle with the region, in the chosen encoding and the client's pixel format
     * (bits per pixel, big-endian, maxima, shifts).
     */
    private void sendUpdate(DataOutputStream o, int[] format, int chosen, int x, int y, int w, int h)
            throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (chosen == HEXTILE) {
            for (int ty = y; ty < y + h; ty += 16) {
                for (int tx = x; tx < x + w; tx += 16) {
                    hextileTile(data, format, tx, ty, Math.min(16, x + w - tx), Math.min(16, y + h - ty));
                }
            }
        } else {
            pixels(data, format, x, y, w, h);
        }
        int padding = (4 - data.size() % 4) % 4;
        o.write(0);
        if (minor == 22) {
            // no byte lengths: the client counts the data as it decodes it
            o.write(0);
            o.writeInt(1);
            o.writeInt(w);
            o.writeInt(h);
            o.writeInt(x);
            o.writeInt(y);
            o.writeInt(chosen);
        } else {
            o.write(0);
            o.writeShort(1);
            o.writeInt(16 + data.size() + padding);
            if (minor >= 27) {
                o.writeShort(w);
                o.writeShort(h);
                o.writeShort(x);
                o.writeShort(y);
            } else {
                o.writeShort(x);
                o.writeShort(y);
                o.writeShort(w);
                o.writeShort(h);
            }
            o.writeInt(chosen);
            o.writeInt(data.size());
        }
        data.writeTo(o);
        o.write(new byte[padding]);
        o.flush();
    }

    /**
     * A uniform tile is its background only; others are coloured one-row runs over the
     * background, or raw pixels when that is shorter.
     */
    private void hextileTile(ByteArrayOutputStream data, int[] format, int x, int y, int w, int h)
            throws IOException {
        int bg = colorAt(x, y);
        ByteArrayOutputStream runs = new ByteArrayOutputStream();
        int count = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = colorAt(x + i, y + j);
                if (c == bg) {
                    continue;
                }
                int end = i;
                while (end + 1 < w && colorAt(x + end + 1, y + j) == c) {
                    end++;
                }
                pixel(runs, format, c);
                runs.write(i << 4 | j);
                runs.write((end - i) << 4);
                count++;
                i = end;
            }
        }
        int bytes = format[0] / 8;
        if (count == 0) {
            data.write(2);
            pixel(data, format, bg);
        } else if (runs.size() + 2 + bytes < w * h * bytes) {
            data.write(2 | 8 | 16);
            pixel(data, format, bg);
            data.write(count);
            runs.writeTo(data);
        } else {
            data.write(1);
            pixels(data, format, x, y, w, h);
        }
    }

    private void pixels(ByteArrayOutputStream data, int[] format, int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                pixel(data, format, colorAt(i, j));
            }
        }
    }

    private static void pixel(ByteArrayOutputStream data, int[] format, int rgb) {
        int value = ((rgb >> 16 & 0xff) * format[2] + 127) / 255 << format[5]
                | ((rgb >> 8 & 0xff) * format[3] + 127) / 255 << format[6]
                | ((rgb & 0xff) * format[4] + 127) / 255 << format[7];
        if (format[0] == 8) {
            data.write(value);
        } else if (format[1] != 0) {
            data.write(value >> 8);
            data.write(value);
        } else {
            data.write(value);
            data.write(value >> 8);
        }
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }
}
