/*
 * Drives scan sessions made by ScanCoreFactory against one KvmDeviceStandIn. The device reports
 * each step it sees as a line in the shared device queue, and the session's progress, end and
 * notifications land in each test's heard queue. Tests wait on device lines with expect and on
 * heard with timed polls, so the order of both streams is part of each check. One test plays the
 * device itself on a ServerSocket to send a quit by hand.
 */
package nn.pp.obmevex.scan;

import static app.gui.ConsoleTestSupport.expect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import platform.core.Codes;
import platform.core.INotificationEvent;
import platform.core.NotificationListener;
import standin.KvmDeviceStandIn;

/**
 * The scan session as the scan window starts it through the scan core, on the device stand-in: the
 * log-in ways, the device's refusal and quit, progress, pings and the client's quit.
 */
class ScanSessionTest {

    private static final String[] TARGETS = { "P_1", "P_2" };
    /**
     * Receives the lines of the device created once in startDevice, which every test shares.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
    /**
     * Queues progress as an Integer and a null error as "end", so one queue tells the normal end
     * apart from failures and notifications.
     */
    private final ScanListener progress = new ScanListener() {
        public void onProgress(int progress) {
            heard.add(progress);
        }

        public void onError(Exception e) {
            heard.add(e == null ? "end" : e);
        }
    };
    private final NotificationListener notifications = new NotificationListener() {
        public void textNotification(String text) {
        }

        public void receivedNotification(INotificationEvent event) {
            heard.add(event);
        }
    };

    @BeforeAll
    static void startDevice() throws Exception {
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        // With this session value set, a session string alone can log in, without user and
        // password.
        stand.setSession("\"s1\":\"k1\"");
    }

    @Test
    void aSessionScansWithProgressAnswersPingsAndQuits() throws Exception {
        // Only the session string is given, and the device reports "scan login session ok".
        ScanSession session = ScanCoreFactory.getInstance().createSession("127.0.0.1", stand.getPort(), false, "\"s1\":\"k1\"");
        session.start(TARGETS, progress, notifications);
        expect(device, "scan login session ok");
        expect(device, "scan P_1 P_2");
        // With two targets the progress arrives as 50, then 100.
        assertEquals(50, heard.poll(5, TimeUnit.SECONDS));
        assertEquals(100, heard.poll(5, TimeUnit.SECONDS));
        expect(device, "scan pong");
        session.stop();
        expect(device, "scan quit");
        // Skips whatever progress was queued before the quit, until the session's "end" marker
        // arrives.
        while (!"end".equals(heard.poll(5, TimeUnit.SECONDS))) {
            // the progress sent before the quit
        }
    }

    @Test
    void theDeviceRefusesAWrongPasswordOrChallengeAnswer() throws Exception {
        ScanCore core = ScanCoreFactory.getInstance();
        // The wrong password makes the device report a failed log-in and sends a notification
        // carrying the refusal code.
        ScanSession session = core.createSession("127.0.0.1", stand.getPort(), false, "admin", "wrong");
        session.start(TARGETS, progress, notifications);
        expect(device, "scan login admin failed");
        assertEquals(Codes.codeNeg1610612735, ((INotificationEvent) heard.poll(5, TimeUnit.SECONDS)).getErrorCode());
        session.stop();

        // "s1":"k2" does not match the device's session, so the challenge fails even though user
        // and password are right.
        session = core.createSession("127.0.0.1", stand.getPort(), false, "\"s1\":\"k2\"", "admin", "secret");
        session.start(TARGETS, progress, notifications);
        expect(device, "scan login challenge failed");
        assertEquals(Codes.codeNeg1610612735, ((INotificationEvent) heard.poll(5, TimeUnit.SECONDS)).getErrorCode());
        session.stop();
        // nothing goes out after the refusal: neither a quit nor an error
        assertNull(heard.poll(1, TimeUnit.SECONDS));

        // With "secret" in place of the session string, the device reports the challenge as
        // passed.
        session = core.createSession("127.0.0.1", stand.getPort(), false, "secret", "admin", "secret");
        session.start(TARGETS, progress, notifications);
        expect(device, "scan login challenge ok");
        session.stop();
    }

    @Test
    void theDevicesQuitEndsTheSessionWithItsReason() throws Exception {
        // Listens on loopback with a backlog of one so the test can answer the client as the
        // device.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ScanSession session = ScanCoreFactory.getInstance().createSession("127.0.0.1", server.getLocalPort(), false,
                    "admin", "secret");
            // start blocks in the log-in exchange, so it runs on its own thread while this thread
            // answers on the socket; an exception from start goes into heard.
            Thread client = new Thread(() -> {
                try {
                    session.start(TARGETS, progress, notifications);
                } catch (Exception e) {
                    heard.add(e);
                }
            });
            client.start();
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                // Reads past the client's first 11 + 2 bytes and its two UTF strings before
                // replying.
                in.readFully(new byte[11 + 2]);
                in.readUTF();
                in.readUTF();
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // These bytes, followed by the code written next, make the client end with a quit
                // notification carrying that code, as checked below.
                out.write(new byte[] { 1, 1, 0, 0, 0, 0, 0, 0 });
                out.write(new byte[] { 7, 0, 0, 0 });
                out.writeInt(Codes.codeNeg1576927228);
                out.flush();
                // join waits for start to return, so the notification is already queued when it is
                // polled.
                client.join();
                INotificationEvent quit = (INotificationEvent) heard.poll(5, TimeUnit.SECONDS);
                assertEquals(Codes.codeNeg1576927228, quit.getErrorCode());
                assertTrue(quit.isQuit());
            }
            // the reader ends at the quit: the connection closing is no error
            assertNull(heard.poll(1, TimeUnit.SECONDS));
        }
    }
}
