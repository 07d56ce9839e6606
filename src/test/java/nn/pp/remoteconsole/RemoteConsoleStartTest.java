/*
 * Starts the console programs RemoteConsoleApplication, RemoteConsoleMain and
 * RemoteConsoleJNLPApplication against KvmDeviceStandIn devices and checks what the user and the
 * device see. The checks cover the start and main windows, log-in failures, port rights from the
 * device's port list, session log-in from connection XML, TLS for the device page and the session,
 * what is logged, and how grouped consoles are placed, shown and closed. Devices report events as
 * lines in the shared device queue. New consoles are found by title among frames that were not
 * open before the action.
 */
package nn.pp.remoteconsole;

import static app.gui.ConsoleTestSupport.consoles;
import static app.gui.ConsoleTestSupport.dialogWith;
import static app.gui.ConsoleTestSupport.find;
import static app.gui.ConsoleTestSupport.frames;
import static app.gui.ConsoleTestSupport.waitFor;
import static app.gui.ConsoleTestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.gui.AppParameterFetcher;
import app.gui.ConsoleTestSupport;
import app.gui.KvmClientFrame;
import app.gui.dialog.MainWindow;
import app.gui.dialog.StartWindow;
import nn.pp.common.ConnectionParameters;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.IKvmPort;
import standin.KvmDeviceStandIn;

/**
 * The programs' starts against the device stand-in. A launcher exits the JVM when its last
 * console closes, so each test keeps one console of its launcher open on a stand-in that is never
 * closed.
 */
class RemoteConsoleStartTest {

    /**
     * Shared by every device created in these tests, so tests clear it before reading a line whose
     * order matters.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn keeper;

    @BeforeAll
    static void startDevice() throws Exception {
        // Sized 64 by 48 like the image that differingPixels compares against.
        keeper = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        // a window is sized before the device's features arrive: the Audio menu would widen the
        // menu bar of some windows of a group after they were placed by their width
        keeper.setFeature("audio", false);
    }

    @Test
    void startWindowOkOpensAConsoleThatShowsTheDeviceAndTakesItsInput() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is set to US so the key code and window texts checked below are the
        // US ones; the finally block restores the caller's locale.
        Locale.setDefault(Locale.US);
        try {
            List<Frame> before = frames();
            RemoteConsoleApplication app = new RemoteConsoleApplication();
            SwingUtilities.invokeAndWait(app::start);
            StartWindow start = window(StartWindow.class);
            ok(start, keeper.getPort(), "secret", "P_1");
            // Passing the earlier frame list makes only a console opened by this start count.
            KvmClientFrame console = waitFor(() -> showing(before, "Insert Channel Name Here"));
            // one console per start: the start window is gone
            assertFalse(start.isDisplayable());
            JComponent screen = (JComponent) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
            waitFor(() -> differingPixels(screen) == 0 ? true : null);
            // Drops the log-in and setup lines so the next polls see only the input below.
            device.clear();
            // Focus arrives asynchronously, so the loop asks up to 250 times, 20 ms apart (about
            // five seconds), before sending keys, which go to the focus owner.
            for (int i = 0; i < 250 && !screen.isFocusOwner(); i++) {
                SwingUtilities.invokeAndWait(screen::requestFocusInWindow);
                Thread.sleep(20);
            }
            SwingUtilities.invokeAndWait(() -> {
                long when = System.currentTimeMillis();
                // Both events are sent in one event-thread task: the device reports A as "key 29
                // down" and the press at 17,23 with button mask 1.
                screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_A, 'a'));
                screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK,
                        17, 23, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals("key 29 down", device.poll(10, TimeUnit.SECONDS));
            assertEquals("pointer 17 23 buttons 1", device.poll(10, TimeUnit.SECONDS));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void wrongPasswordAndUnreachableHostEndInTheirNotification() throws Exception {
        List<Frame> before = frames();
        RemoteConsoleApplication app = new RemoteConsoleApplication();
        // Opens a group first so that a console of this launcher stays open while the failed
        // starts below close theirs.
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(group(keeper.getPort(), keeper.getPort(), new Point(1, 0))));
        waitFor(() -> showing(before, "Insert Channel Name Here - Primary"));
        SwingUtilities.invokeAndWait(app::start);
        StartWindow start = window(StartWindow.class);
        ok(start, keeper.getPort(), "wrong", "P_1");
        // A wrong password ends in a notification carrying the device's refusal code in brackets.
        assertTrue(dismissNotification().contains("[0x10000003]"));
        int closed;
        // Binding port 0 and closing the socket yields a local port with nothing listening, so the
        // connect below fails.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        SwingUtilities.invokeAndWait(app::start);
        ok(window(StartWindow.class), closed, "secret", "P_1");
        assertTrue(dismissNotification().contains("Error connecting to the device."));
    }

    @Test
    void thePortListOfLaterVersionsGivesTheConsolesPortItsRights() throws Exception {
        // A device of version 01.27 also sends the port list with each port's rights.
        KvmDeviceStandIn later = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.27", device::add);
        List<Frame> before = frames();
        RemoteConsoleApplication app = new RemoteConsoleApplication();
        ConnectionParameters params = params(later.getPort(), 0, null);
        params.targetName = "P_2";
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(params));
        KvmClientFrame console = waitFor(() -> showing(before, "Insert Channel Name Here"));
        // the device lists port 2 as view only, without virtual media
        waitFor(() -> console.getCurrentPort().getKvmPermission() == IKvmPort.KvmPermission.VIEW ? true : null);
        assertEquals(IKvmPort.VmPermission.DENY, console.getCurrentPort().getVmPermission());
    }

    @Test
    void theConnectionXmlOpensAConsoleLoggedInByTheDevicesSession() throws Exception {
        // the launcher exits the JVM on any disconnect: this console and its device stay
        KvmDeviceStandIn sessionDevice = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        sessionDevice.setSession("\"s1\":\"k1\"");
        List<Frame> before = frames();
        // Connection XML carrying a session ID and key, with no user or password.
        String[] args = { "connection=<Connection><Device HostName=\"127.0.0.1\" TCPPort=\"" + sessionDevice.getPort()
                + "\" SessionID=\"s1\" SessionKey=\"k1\" ConnectionID=\"c1\" Access=\"control\" VirtualMedia=\"read-write\">"
                + "<Port ID=\"P_1\" Class=\"KVM\" Type=\"Server\"><Name>Server 1</Name></Port></Device></Connection>" };
        // a failed log-in would block in its notification: the launch gets its own thread
        new Thread(() -> RemoteConsoleJNLPApplication.main(args)).start();
        // The device reports a session log-in as "login super ok".
        ConsoleTestSupport.expect(device, "login super ok");
        KvmClientFrame console = waitFor(() -> showing(before, "Server 1"));
        JComponent screen = (JComponent) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        waitFor(() -> differingPixels(screen) == 0 ? true : null);
    }

    @Test
    void withoutConnectionIdTheDevicesPageForcingSslPutsTheSessionOverTls() throws Exception {
        KvmDeviceStandIn tlsDevice = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        tlsDevice.setSession("\"s2\":\"k2\"");
        // Makes the device's page demand SSL.
        tlsDevice.setSsl("force");
        List<Frame> before = frames();
        String[] args = { "connection=<Connection><Device HostName=\"127.0.0.1\" TCPPort=\"" + tlsDevice.getPort()
                + "\" SessionID=\"s2\" SessionKey=\"k2\" Access=\"control\" VirtualMedia=\"read-write\">"
                + "<Port ID=\"P_1\" Class=\"KVM\" Type=\"Server\"><Name>Server 2</Name></Port></Device></Connection>" };
        // the client trusts the device's certificate the standard way
        File trust = File.createTempFile("device", ".jks");
        trust.deleteOnExit();
        // Writes the device's certificate into a key store and points the JSSE default trust store
        // at it.
        tlsDevice.writeTrustStore(trust);
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        device.clear();
        new Thread(() -> RemoteConsoleJNLPApplication.main(args)).start();
        // The order is checked: first an HTTPS request for the page, which answers that SSL is
        // forced, then the TLS handshake, then the session log-in.
        assertEquals("https GET /title_app.asp HTTP/1.1 SSL force", device.poll(20, TimeUnit.SECONDS));
        assertEquals("tls", device.poll(10, TimeUnit.SECONDS));
        assertEquals("login super ok", device.poll(10, TimeUnit.SECONDS));
        KvmClientFrame console = waitFor(() -> showing(before, "Server 2"));
        JComponent screen = (JComponent) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        waitFor(() -> differingPixels(screen) == 0 ? true : null);
    }

    @Test
    void aDevicePageWhoseCertificateIsNotTrustedGetsNoSessionAndTheSessionStaysPlain() throws Exception {
        KvmDeviceStandIn untrusted = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        untrusted.setSession("\"s3\":\"k3\"");
        untrusted.setSsl("force");
        List<Frame> before = frames();
        String[] args = { "connection=<Connection><Device HostName=\"127.0.0.1\" TCPPort=\"" + untrusted.getPort()
                + "\" SessionID=\"s3\" SessionKey=\"k3\" Access=\"control\" VirtualMedia=\"read-write\">"
                + "<Port ID=\"P_1\" Class=\"KVM\" Type=\"Server\"><Name>Server 3</Name></Port></Device></Connection>" };
        device.clear();
        new Thread(() -> RemoteConsoleJNLPApplication.main(args)).start();
        // The first device line is already the log-in, with no HTTPS request or TLS line before
        // it.
        assertEquals("login super ok", device.poll(20, TimeUnit.SECONDS));
        waitFor(() -> showing(before, "Server 3"));
    }

    @Test
    void theLaunchLogsTheConnectionWithoutTheSessionsSecrets() throws Exception {
        KvmDeviceStandIn sessionDevice = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        sessionDevice.setSession("\"id-four\":\"key-four\"");
        List<String> logged = new CopyOnWriteArrayList<String>();
        // Collects every logged message; the handler is removed in the finally block so it does
        // not stay on the shared logger.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = RemoteConsoleLogger.getInstance().getLogger();
        logger.addHandler(handler);
        List<Frame> before = frames();
        String[] args = { "connection=<Connection><Device HostName=\"127.0.0.1\" TCPPort=\"" + sessionDevice.getPort()
                + "\" SessionID=\"id-four\" SessionKey=\"key-four\" ConnectionID=\"connection-four\" Access=\"control\">"
                + "<Port ID=\"P_1\" Class=\"KVM\" Type=\"Server\"><Name>Server 4</Name></Port></Device></Connection>" };
        try {
            new Thread(() -> RemoteConsoleJNLPApplication.main(args)).start();
            waitFor(() -> showing(before, "Server 4"));
        } finally {
            logger.removeHandler(handler);
        }
        // The port element of the XML is logged.
        assertTrue(logged.stream().anyMatch(line -> line.contains("<Port ID=\"P_1\"")), logged.toString());
        // "-four" ends the session ID, the session key and the connection ID, so none of the three
        // may appear in any message.
        assertTrue(logged.stream().noneMatch(line -> line.contains("-four")),
                logged.toString());
    }

    @Test
    void aDevicePageThatCannotBeReachedIsReportedAsAnError() throws Exception {
        int closed;
        // Binding port 0 and closing the socket leaves a port on which nothing listens.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        AppParameterFetcher fetcher = new AppParameterFetcher("s5", "k5", "https://127.0.0.1:" + closed);
        // The unreachable HTTPS page surfaces as an IOException.
        assertThrows(IOException.class, fetcher::fetchParameters);
    }

    @Test
    void theTwoPortWindowPlacesBothConsolesAsChosenAndClosingThePrimaryClosesBoth() throws Exception {
        List<Frame> before = frames();
        RemoteConsoleMain app = new RemoteConsoleMain();
        // A console of this launcher stays open through the loop below.
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(params(keeper.getPort(), 0, null)));
        waitFor(() -> showing(before, "Insert Channel Name Here"));
        // Each choice is matched against a button's text. "&nbsp;" puts the primary and secondary
        // side by side and "<br>" stacks them, in the order P and S give.
        String[] choices = { "P&nbsp;S", "S&nbsp;P", "P<br>S", "S<br>P" };
        // Each offset is counted in the primary's size: for example, -1,0 puts the secondary at
        // the primary's x minus its width, and 0,1 puts it one primary height below.
        Point[] secondaryOffsets = { new Point(1, 0), new Point(-1, 0), new Point(0, 1), new Point(0, -1) };
        for (int i = 0; i < choices.length; i++) {
            List<Frame> open = frames();
            SwingUtilities.invokeAndWait(app::start);
            MainWindow window = window(MainWindow.class);
            String choice = choices[i];
            SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(window, AbstractButton.class,
                    b -> String.valueOf(b.getText()).contains(choice))).doClick());
            ok(window, keeper.getPort(), "secret", "P_1");
            KvmClientFrame primary = waitFor(() -> showing(open, "Insert Channel Name Here - Primary"));
            KvmClientFrame secondary = waitFor(() -> showing(open, "Insert Channel Name Here - Secondary 1"));
            // The main window is disposed so it is not left among the open frames for the next
            // round.
            SwingUtilities.invokeAndWait(window::dispose);
            Point offset = secondaryOffsets[i];
            // the window system reports a new window's place a little after it is shown
            waitFor(() -> new Point(primary.getX() + offset.x * primary.getWidth(),
                    primary.getY() + offset.y * primary.getHeight()).equals(secondary.getLocation()) ? true : null);
            // Closing the primary must also take down its secondary.
            SwingUtilities.invokeAndWait(() -> primary.dispatchEvent(new WindowEvent(primary, WindowEvent.WINDOW_CLOSING)));
            waitFor(() -> secondary.isDisplayable() ? null : true);
            assertFalse(primary.isDisplayable());
        }
    }

    @Test
    void theGroupShowsWhenBothAreReadyAndASecondaryTakesThePrimaryOnlyWhenClosed() throws Exception {
        List<Frame> before = frames();
        RemoteConsoleApplication app = new RemoteConsoleApplication();
        // This console keeps the launcher alive while the group below comes and goes.
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(params(keeper.getPort(), 0, null)));
        waitFor(() -> showing(before, "Insert Channel Name Here"));

        // the secondary reaches the device through a relay that holds it back
        List<Frame> open = frames();
        // Holds the relay back until released, so the secondary cannot reach the device before
        // then.
        CountDownLatch release = new CountDownLatch(1);
        List<Socket> relayed = new CopyOnWriteArrayList<Socket>();
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Takes the secondary's connection, waits for the release, then connects to
                    // the device and copies in both directions, one direction on a second thread.
                    Socket client = relay.accept();
                    release.await();
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), keeper.getPort());
                    relayed.addAll(Arrays.asList(client, server));
                    new Thread(() -> copy(server, client)).start();
                    copy(client, server);
                } catch (Exception e) {
                    // the relay was closed
                }
            }).start();
            device.clear();
            // The primary connects to the device directly, and the secondary goes through the
            // relay.
            SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(group(keeper.getPort(), relay.getLocalPort(), new Point(1, 0))));
            // The primary logs in while the secondary is still held.
            assertEquals("login admin ok", device.poll(10, TimeUnit.SECONDS));
            // Half a second with only the primary ready must show no console of the group.
            Thread.sleep(500);
            assertEquals(0, consoles(open).size(), "windows shown before the group was ready");
            release.countDown();
            KvmClientFrame primary = waitFor(() -> showing(open, "Insert Channel Name Here - Primary"));
            KvmClientFrame secondary = waitFor(() -> showing(open, "Insert Channel Name Here - Secondary 1"));

            // a secondary that goes away on its own leaves the primary
            for (Socket s : relayed) {
                s.close();
            }
            waitFor(() -> secondary.isDisplayable() ? null : true);
            // Gives the primary a moment in which it could wrongly close before checking that it
            // is still showing.
            Thread.sleep(300);
            assertTrue(primary.isShowing());
            SwingUtilities.invokeAndWait(() -> primary.dispatchEvent(new WindowEvent(primary, WindowEvent.WINDOW_CLOSING)));
        }

        // a secondary closed by the user takes its primary along
        List<Frame> again = frames();
        // This time both connect directly.
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(group(keeper.getPort(), keeper.getPort(), new Point(1, 0))));
        KvmClientFrame primary = waitFor(() -> showing(again, "Insert Channel Name Here - Primary"));
        KvmClientFrame secondary = waitFor(() -> showing(again, "Insert Channel Name Here - Secondary 1"));
        SwingUtilities.invokeAndWait(() -> secondary.dispatchEvent(new WindowEvent(secondary, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> primary.isDisplayable() ? null : true);
    }

    /**
     * Names the target from the monitor index, for example index 1 gives "P_2".
     */
    private static ConnectionParameters params(int port, int monitorIndex, Point position) {
        ConnectionParameters params = ConsoleTestSupport.params(port);
        params.targetName = "P_" + (monitorIndex + 1);
        params.monitorIndex = monitorIndex;
        params.position = position;
        return params;
    }

    private static ConnectionParameters[] group(int primaryPort, int secondaryPort, Point secondary) {
        // The primary sits at 0,0 on monitor 0, and the secondary on monitor 1 at the given
        // position.
        return new ConnectionParameters[] { params(primaryPort, 0, new Point(0, 0)), params(secondaryPort, 1, secondary) };
    }

    /**
     * Fills the start window's host, port, user, password and port id, then presses OK.
     */
    private static void ok(StartWindow start, int port, String password, String portId) throws Exception {
        // The five fields are filled in the order findAll returns them: host, port, user, password
        // and port id.
        SwingUtilities.invokeAndWait(() -> {
            List<Component> fields = findAll(start, JTextField.class);
            String[] values = { "127.0.0.1", String.valueOf(port), "admin", password, portId };
            for (int i = 0; i < values.length; i++) {
                ((JTextField) fields.get(i)).setText(values[i]);
            }
            ((AbstractButton) find(start, AbstractButton.class, b -> "OK".equals(b.getText()))).doClick();
        });
    }

    /**
     * Waits for the modal notification, closes it and returns its text.
     */
    private static String dismissNotification() throws Exception {
        // Waits for a dialog that holds a JOptionPane.
        JDialog dialog = waitFor(() -> dialogWith(JOptionPane.class));
        String text = ((JOptionPane) find(dialog, JOptionPane.class, p -> true)).getMessage().toString();
        // Hiding the modal dialog ends its blocking, so the start can go on.
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        return text;
    }

    /**
     * Compares the 64 by 48 screen with keeper's picture, masking alpha off, and counts the
     * mismatches.
     */
    private static int differingPixels(JComponent screen) {
        BufferedImage shot = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        screen.paint(shot.getGraphics());
        int wrong = 0;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                if ((shot.getRGB(x, y) & 0xffffff) != keeper.colorAt(x, y)) {
                    wrong++;
                }
            }
        }
        return wrong;
    }

    private static void copy(Socket from, Socket to) {
        // Closing a socket's stream closes the socket, so when either direction ends, both sockets
        // close and the other copy ends too.
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            in.transferTo(out);
        } catch (Exception e) {
            // one side closed
        }
    }

    /**
     * Returns null while no new console has the title, which makes waitFor keep trying.
     */
    private static KvmClientFrame showing(List<Frame> before, String title) {
        for (KvmClientFrame f : consoles(before)) {
            if (f.getTitle().equals(title)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Searches depth first in component order, also inside matching containers.
     */
    private static List<Component> findAll(Container root, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }
}
