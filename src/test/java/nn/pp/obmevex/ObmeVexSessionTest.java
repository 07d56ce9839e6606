/*
 * Runs ObmeVex sessions against a local KVM device object that listens on a port, draws a known 64
 * by 48 picture for each port, and reports what it receives as text lines into a queue. Session
 * tests connect and wait until the snapshot matches the device's picture pixel for pixel. They
 * then send input and compare the device's lines, across protocol versions from 01.21 to 01.29.
 * Decoder and header tests instead feed prepared bytes straight into a DataInput. Error cases
 * check what a wrong password and unknown version strings raise.
 */
package nn.pp.obmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import nn.pp.common.ConnectionParameters;
import nn.pp.core.io.DataInput;
import obmevex.impl.rfb.HextileDecoder;
import obmevex.impl.rfb.PixelFormat;
import obmevex.impl.rfb.RawRectangleDecoder;
import obmevex.impl.rfb.V01_22.ResolutionReply;
import platform.core.Codes;
import platform.core.INotificationEvent;
import platform.core.NotificationListener;
import standin.KvmDeviceStandIn;

/**
 * A port session against the device stand-in, on each protocol version the client speaks.
 */
class ObmeVexSessionTest {

    /**
     * Lines reported by the device, in arrival order; the device object is given this queue's add
     * method.
     */
    private final BlockingQueue<String> device = new LinkedBlockingQueue<String>();

    /**
     * Every device is built with user admin, password secret and a 64 by 48 screen, the size the
     * pixel check walks. Encoding 0 is raw and 5 is hextile, as in RFB.
     */
    private KvmDeviceStandIn device(int encoding, String version) throws IOException {
        return new KvmDeviceStandIn(0, "admin", "secret", 64, 48, encoding, version, device::add);
    }

    private static ObmeVex session(KvmDeviceStandIn device, String password) {
        return session(device, password, "P_1");
    }

    /**
     * Only targetName carries the port id under test; the PortConnection always names P_1, with
     * control rights and virtual media denied.
     */
    private static ObmeVex session(KvmDeviceStandIn device, String password, String portId) {
        ConnectionParameters parameters = new ConnectionParameters();
        parameters.host = "127.0.0.1";
        parameters.port = device.getPort();
        parameters.username = "admin";
        parameters.password = password;
        parameters.targetName = portId;
        PortConnection port = new PortConnection("1", "1", "P_1", IKvmPort.KvmPermission.CONTROL,
                IKvmPort.VmPermission.DENY, false);
        return new ObmeVex(port, parameters, null);
    }

    /**
     * Skips log-in and session lines so that only input events are compared. Gives null after ten
     * quiet seconds, which fails the comparison that follows.
     */
    private String nextEvent() throws InterruptedException {
        String line;
        do {
            line = device.poll(10, TimeUnit.SECONDS);
        } while (line != null && (line.startsWith("login") || line.startsWith("session")));
        return line;
    }

    /**
     * Polls the snapshot until it is the device's picture, for at most ten seconds.
     */
    private static void assertScreenIsTheDevices(ObmeVex session, KvmDeviceStandIn stand, String port)
            throws InterruptedException {
        // Starting at -1 keeps the loop from ending before the first comparison. Each pass waits
        // 50 ms, takes a fresh snapshot and counts the pixels whose low 24 bits, with alpha masked
        // off, differ from the device's colour.
        int wrong = -1;
        for (long end = System.currentTimeMillis() + 10000; wrong != 0 && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            BufferedImage screen = session.getSnapshot();
            wrong = 0;
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 64; x++) {
                    if ((screen.getRGB(x, y) & 0xffffff) != stand.colorAt(x, y, port)) {
                        wrong++;
                    }
                }
            }
        }
        // If the ten seconds run out, the count from the last snapshot is reported.
        assertEquals(0, wrong, "pixels differing from the device's picture");
    }

    @Test
    void screenArrivesPixelForPixelInRawEncoding() throws Exception {
        try (KvmDeviceStandIn stand = device(0, "01.21")) {
            ObmeVex session = session(stand, "secret");
            session.connect();
            assertScreenIsTheDevices(session, stand, "P_1");
            session.disconnect();
        }
    }

    /**
     * Connect, the screen in hextile, a key and a click, on each version (01.22 opens the
     * default port only).
     */
    @ParameterizedTest
    @ValueSource(strings = { "01.21", "01.22", "01.26", "01.27", "01.28", "01.29" })
    void eachVersionShowsTheScreenAndTakesKeyAndClick(String version) throws Exception {
        // The session is constructed with US as the default locale. The saved locale is restored
        // right after, and again in finally in case anything throws first.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        JFrame frame = new JFrame();
        try (KvmDeviceStandIn stand = device(5, version)) {
            ObmeVex session = session(stand, "secret");
            Locale.setDefault(locale);
            session.connect();
            assertScreenIsTheDevices(session, stand, "P_1");
            JComponent console = session.getRendererComponent();
            SwingUtilities.invokeAndWait(() -> {
                frame.add(console);
                frame.setSize(200, 200);
                frame.setVisible(true);
            });
            // Asks for focus up to 250 times, 20 ms apart, until the console owns it.
            for (int i = 0; i < 250 && !console.isFocusOwner(); i++) {
                SwingUtilities.invokeAndWait(console::requestFocusInWindow);
                Thread.sleep(20);
            }
            // A press and release of A and a left-button press at 17, 23, all dispatched straight
            // to the console on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                long when = System.currentTimeMillis();
                console.dispatchEvent(new KeyEvent(console, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_A, 'a',
                        KeyEvent.KEY_LOCATION_STANDARD));
                console.dispatchEvent(new KeyEvent(console, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_A, 'a',
                        KeyEvent.KEY_LOCATION_STANDARD));
                console.dispatchEvent(new MouseEvent(console, MouseEvent.MOUSE_PRESSED, when,
                        InputEvent.BUTTON1_DOWN_MASK, 17, 23, 1, false, MouseEvent.BUTTON1));
            });
            // The device must report them in that order: key down, key up, then the pointer at 17,
            // 23 with button mask 1.
            assertEquals("key 29 down", nextEvent());
            assertEquals("key 29 up", nextEvent());
            assertEquals("pointer 17 23 buttons 1", nextEvent());
            session.disconnect();
        } finally {
            Locale.setDefault(locale);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * A tiled rectangle (four 16x16 tiles, the lower left one white, the others black) that runs
     * past the right edge of a 24 pixel wide draw area: its lower tile row is still its own.
     */
    @ParameterizedTest
    @ValueSource(ints = { 8, 16 })
    void aTiledRectangleCutAtTheRightEdgeKeepsItsLowerTileRow(int bits) throws Exception {
        // One leading byte of 1, then four 16 by 16 tiles of 256 pixels each at one or two bytes
        // per pixel. Only the third tile, the lower left one, is filled with 0xff, which is white
        // in both RGB332 and RGB565.
        int bytes = bits / 8;
        byte[] data = new byte[1 + 4 * 256 * bytes];
        data[0] = 1;
        Arrays.fill(data, 1 + 2 * 256 * bytes, 1 + 3 * 256 * bytes, (byte) 0xff);
        // The target buffer is 24 pixels wide and 32 rows tall.
        int[] pixels = new int[24 * 32];
        new RawRectangleDecoder(Logger.getLogger("test"), null).decodeRect(
                new DataInput(new ByteArrayInputStream(data)), pixels, 24, 24, 32, 0, 0, 8, 0, 32, 32,
                bits == 8 ? PixelFormat.RGB332 : PixelFormat.RGB565);
        // Column 10 of row 4 lies in the upper tile row and column 10 of row 20 in the lower one;
        // the upper must read black and the lower white.
        assertEquals(0, pixels[4 * 24 + 10] & 0xffffff, "upper tile row");
        assertEquals(0xffffff, pixels[20 * 24 + 10] & 0xffffff, "lower tile row");
    }

    /**
     * A hextile rectangle whose data ends after its first tile ends in the end of the stream, and
     * the pixels of its second tile stay as they were.
     */
    @Test
    void aRectangleCutShortEndsInTheEndOfItsStream() throws Exception {
        // The three bytes give the first tile a 0xffff background, white in RGB565, and then the
        // data ends. The 32 by 16 rectangle still has a second tile that cannot be read.
        byte[] data = { 2, (byte) 0xff, (byte) 0xff };
        int[] pixels = new int[32 * 16];
        assertThrows(EOFException.class, () -> new HextileDecoder(Logger.getLogger("test"), null).decodeRect(
                new DataInput(new ByteArrayInputStream(data)), pixels, 32, 32, 16, 0, 0, 0, 0, 32, 16,
                PixelFormat.RGB565));
        // The first tile was filled before the end of the stream was hit, while pixel 20, in the
        // second tile, keeps its initial 0.
        assertEquals(0xffffff, pixels[0] & 0xffffff);
        assertEquals(0, pixels[20]);
    }

    /**
     * 01.22's rectangle header: width, height, left, top and the flags, 32 bits each; the flags
     * carry the compressed-data bit 0x20000.
     */
    @Test
    void version22RectangleFlagsAre32BitsWide() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(wire);
        // Five 32-bit fields, with flags 0x20005 holding the 0x20000 bit, and then one trailing
        // byte of 7.
        for (int value : new int[] { 16, 16, 0, 0, 0x20005 }) {
            out.writeInt(value);
        }
        out.write(7);
        DataInput in = new DataInput(new ByteArrayInputStream(wire.toByteArray()));
        ResolutionReply header = new ResolutionReply();
        header.readRect(in);
        assertEquals(0x20005, header.flags);
        // Reading the 7 next shows that readRect took exactly twenty bytes.
        assertEquals(7, in.read());
    }

    @Test
    void wrongPasswordAndBadVersionEndInTheirErrors() throws Exception {
        try (KvmDeviceStandIn stand = device(5, "01.21")) {
            ObmeVex session = session(stand, "wrong");
            BlockingQueue<INotificationEvent> notes = new LinkedBlockingQueue<INotificationEvent>();
            session.addNotificationListener(new NotificationListener() {
                public void textNotification(String text) {
                }

                public void receivedNotification(INotificationEvent event) {
                    notes.add(event);
                }
            });
            // A wrong password makes connect throw with this message and also sends a notification
            // carrying this error code.
            assertEquals("Force quit from server", assertThrows(IOException.class, session::connect).getMessage());
            assertEquals(Codes.code268435459, notes.poll(10, TimeUnit.SECONDS).getErrorCode());
        }
        // A version written with a dash instead of a dot and the version 02.00 must both make
        // connect fail with RCException.
        for (String version : new String[] { "01-21", "02.00" }) {
            try (KvmDeviceStandIn stand = device(5, version)) {
                // The method reference builds the session before assertThrows runs, so only
                // connect is checked for the throw.
                assertThrows(RCException.class, session(stand, "secret")::connect);
            }
        }
    }

    @ParameterizedTest
    @ValueSource(strings = { "01.27", "01.28", "01.29" })
    void thePortListOfLaterVersionsReachesTheListener(String version) throws Exception {
        try (KvmDeviceStandIn stand = device(5, version)) {
            ObmeVex session = session(stand, "secret");
            BlockingQueue<List<PortConnection>> lists = new LinkedBlockingQueue<List<PortConnection>>();
            // Each port list the session passes on goes into the queue; the test takes only the
            // first.
            session.addConnectionEventListener(new CoreEventListener() {
                @Override
                public String portListChanged(List<PortConnection> ports) {
                    lists.add(ports);
                    return null;
                }
            }, 1);
            session.connect();
            List<PortConnection> ports = lists.poll(10, TimeUnit.SECONDS);
            // Disconnects before the asserts, so the session is closed even when a check fails.
            session.disconnect();
            assertEquals(2, ports.size());
            // Port number, name, user, KVM permission and virtual media permission, separated by
            // spaces; the second port has an empty user, hence the two spaces.
            assertEquals("1 Server 1 admin CONTROL READWRITE", describe(ports.get(0)));
            assertEquals("2 Server 2  VIEW DENY", describe(ports.get(1)));
        }
    }

    private static String describe(PortConnection port) {
        return port.getPortNo() + " " + port.getPortName() + " " + port.getUserName() + " " + port.getKvmPermission()
                + " " + port.getVmPermission();
    }

    @Test
    void version29SendsTheMultiMonitorIdsInItsSessionInit() throws Exception {
        try (KvmDeviceStandIn stand = device(5, "01.29")) {
            ObmeVex session = session(stand, "secret");
            // The ids are set before connect so that they go into the session init, which the
            // device reports as a line starting with session.
            Map<IMultiMonitorTargetSupport.ClientSessionInitProperties, String> ids =
                    new EnumMap<IMultiMonitorTargetSupport.ClientSessionInitProperties, String>(
                            IMultiMonitorTargetSupport.ClientSessionInitProperties.class);
            ids.put(IMultiMonitorTargetSupport.ClientSessionInitProperties.SCAN_REFEENCE_ID, "scan-3");
            ids.put(IMultiMonitorTargetSupport.ClientSessionInitProperties.MULTI_MONITOR_ASSOCIATION_ID, "monitors-7");
            session.getCapability(IMultiMonitorTargetSupport.class).setClientSessionInitProperties(ids);
            session.connect();
            String line;
            // Skips every line until the session line; gives null if none comes within ten
            // seconds.
            do {
                line = device.poll(10, TimeUnit.SECONDS);
            } while (line != null && !line.startsWith("session"));
            session.disconnect();
            assertEquals("session P_1 flags 6 association monitors-7", line);
        }
    }

    /**
     * A port id with a character of more than one byte in the default charset reaches the device
     * whole, so it shows the picture of the number that ends the id (01.21 selects the port by
     * name, 01.27 on by text).
     */
    @ParameterizedTest
    @ValueSource(strings = { "01.21", "01.27" })
    void aPortIdBeyondAsciiIsSelectedWhole(String version) throws Exception {
        try (KvmDeviceStandIn stand = device(5, version)) {
            // U+00DC sits in the middle of the id, and the picture expected is the one for P_2.
            ObmeVex session = session(stand, "secret", "P_\u00dc_2");
            session.connect();
            assertScreenIsTheDevices(session, stand, "P_2");
            session.disconnect();
        }
    }

    /**
     * The configuration pairs made from such a port id reach the device whole (01.21 sends them as
     * string pairs, 01.27 on as dual strings).
     */
    @ParameterizedTest
    @ValueSource(strings = { "01.21", "01.27" })
    void theMouseModeOfAPortIdBeyondAsciiReachesTheDevice(String version) throws Exception {
        try (KvmDeviceStandIn stand = device(5, version)) {
            ObmeVex session = session(stand, "secret", "P_\u00dc");
            session.connect();
            // The device reports the mouse mode it received as the line compared below.
            session.setMouseMode(ObmeVex.MouseMode.ABSOLUTE);
            assertEquals("mouse mode absolute direct", nextEvent());
            session.disconnect();
        }
    }
}
