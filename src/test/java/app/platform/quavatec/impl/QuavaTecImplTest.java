/*
 * Tests how the audio core's RAP connection reports failures, plus the ring buffer used for
 * playback. Two tests log in to a KvmDeviceStandIn. Two connect to a scripted server that writes
 * fixed bytes built from handshake and then drains whatever the client sends. Each connect
 * registers listeners that write notification codes in hex and active changes into heard. next
 * reads heard in order, with a timeout.
 */
package app.platform.quavatec.impl;

import static app.gui.ConsoleTestSupport.expect;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import app.platform.quavatec.impl.javasound.RingBuffer;
import app.quavatec.AudioEventAdapter;
import app.quavatec.AudioException;
import app.quavatec.QuavaTec;
import app.quavatec.QuavaTecFactory;
import platform.core.INotificationEvent;
import quavatec.impl.rap.RapConstants;
import standin.KvmDeviceStandIn;

/**
 * The audio core's RAP session: the device's refusals, its quit and a broken handshake reach the
 * notification listeners; and the ring buffer the playback goes through.
 */
class QuavaTecImplTest {

    /**
     * JUnit creates a new instance for each test method by default, so each test starts with an
     * empty queue.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

    @Test
    void aWrongPasswordIsRefusedWithTheDevicesNotification() throws Exception {
        BlockingQueue<String> device = new LinkedBlockingQueue<String>();
        try (KvmDeviceStandIn stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add)) {
            // The failed connect throws, and the core reports the device's notification before
            // going inactive; the asserts check that order.
            assertThrows(AudioException.class, () -> connect(stand.getPort(), "wrong"));
            expect(device, "audio login admin failed");
            assertEquals("notification 90000001", next());
            assertEquals("active false", next());
        }
    }

    @Test
    void aPasswordBeyondAsciiLogsIn() throws Exception {
        BlockingQueue<String> device = new LinkedBlockingQueue<String>();
        // The password contains ß, a character outside ASCII, so the login proves it is sent in a
        // form the device accepts.
        try (KvmDeviceStandIn stand = new KvmDeviceStandIn(0, "admin", "geheimß", 64, 48, 5, "01.21", device::add)) {
            connect(stand.getPort(), "geheimß");
            expect(device, "audio login admin ok");
            assertEquals("active true", next());
        }
    }

    @Test
    void theDevicesQuitEndsTheSessionWithItsNotification() throws Exception {
        ByteArrayOutputStream script = handshake(RapConstants.CHALLENGE_PREFIX);
        // After the valid handshake the script sends fixed frames; the server never reads the
        // client's messages, so the core gets them whatever it sends.
        script.writeBytes(new byte[] { RapConstants.TYPE_ACK, 1, 0, 0, (byte) 0x92, 2, 0, 0 });
        script.writeBytes(new byte[] { RapConstants.TYPE_RESULT, 0, 0, 0, 0, 0, 0, 7 });
        script.write(RapConstants.TYPE_INIT);
        script.writeBytes(new byte[] { (byte) RapConstants.FLAG_ERROR, 1, 0, 0, (byte) 0x92, 2, 0, 4 });
        // The session becomes active, then the error frame yields the device's notification and an
        // inactive event, in that order.
        connect(serve(script), "secret");
        assertEquals("active true", next());
        assertEquals("notification 92020004", next());
        assertEquals("active false", next());
    }

    @Test
    void aChallengeWithoutItsPrefixFailsTheConnection() throws Exception {
        // A prefix other than RapConstants.CHALLENGE_PREFIX makes the core refuse the challenge.
        ByteArrayOutputStream script = handshake("RAP CHAL?");
        AudioException e = assertThrows(AudioException.class, () -> connect(serve(script), "secret"));
        assertEquals("Device doesn't have valid authentication challenge format", e.getMessage());
        assertEquals("notification 90020002", next());
    }

    @Test
    void anEmptyRingBufferReadsNothingAndAWrappedOneReadsInOrder() throws IOException {
        RingBuffer ring = new RingBuffer(8);
        byte[] read = new byte[8];
        // Reading from an empty buffer returns 0 rather than blocking.
        assertEquals(0, ring.read(read, 4));
        assertEquals(0, ring.getSize());
        ring.write(new byte[] { 1, 2, 3, 4, 5, 6 }, 0, 6);
        assertEquals(6, ring.read(read, 8));
        // After 6 bytes in and 6 out, the 4 new bytes run past the end (6 + 4 = 10 > 8), so the
        // read must join the tail and the head back in order.
        ring.write(new byte[] { 7, 8, 9, 10 }, 0, 4);
        assertEquals(4, ring.read(read, 8));
        assertArrayEquals(new byte[] { 7, 8, 9, 10 }, Arrays.copyOf(read, 4));
        assertEquals(0, ring.read(read, 8));
        assertEquals(0, ring.getSize());
    }

    /** Connects as admin with the secret, no lines, hearing the core's notifications and its start and end. */
    private void connect(int port, String secret) throws Exception {
        // A new core per call, with listeners added before connect, so events raised during the
        // connect are recorded.
        QuavaTec core = QuavaTecFactory.create(Logger.getLogger("test"));
        core.addNotificationListener(new AudioEventAdapter() {
            public void receivedNotification(INotificationEvent event) {
                heard.add("notification " + Integer.toHexString(event.getErrorCode()));
            }
        });
        core.addEventListener(new AudioEventAdapter() {
            public void onActiveChanged(boolean active) {
                heard.add("active " + active);
            }
        });
        core.connect("127.0.0.1", port, false, "admin", QuavaTec.DEFAULT_TIMEOUT, QuavaTec.DEFAULT_RETRY_DELAY, null,
                null, null, null, "PCM_SIGNED", secret);
    }

    private String next() throws InterruptedException {
        // poll returns null after 10 seconds, so a missing event fails the assertEquals instead of
        // hanging the test.
        return heard.poll(10, TimeUnit.SECONDS);
    }

    /** A device's script: its version line and a challenge after the prefix. */
    private static ByteArrayOutputStream handshake(String prefix) throws IOException {
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        // The first ten characters of VERSION_BANNER, then "02.00" and a newline, then the prefix,
        // encoded as ISO-8859-1.
        script.writeBytes((RapConstants.VERSION_BANNER.substring(0, 10) + "02.00\n" + prefix).getBytes("ISO-8859-1"));
        // 64 zero bytes make up the challenge body that follows the prefix.
        script.writeBytes(new byte[64]);
        return script;
    }

    /** A device on a free port that sends the script to its one client and reads until it closes. */
    private static int serve(ByteArrayOutputStream script) throws IOException {
        byte[] bytes = script.toByteArray();
        // Port 0 picks a free port, and the backlog of 1 on loopback expects a single local
        // client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Try-with-resources closes the server socket once the first client is accepted, so no
            // second client can connect.
            try (ServerSocket s = server; Socket client = s.accept()) {
                client.getOutputStream().write(bytes);
                // Draining until the client closes keeps the connection open while the core works
                // through the script.
                client.getInputStream().transferTo(OutputStream.nullOutputStream());
            } catch (IOException e) {
                // the client went away
            }
        }).start();
        // The port is returned before accept runs; this works because the socket is already
        // listening, so the core's connect waits in the backlog.
        return server.getLocalPort();
    }
}
