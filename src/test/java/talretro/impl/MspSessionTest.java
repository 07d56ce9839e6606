package talretro.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.gui.TrustAllManager;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaCoreFactory;
import nn.pp.talretro.VirtualMediaEventListener;
import nn.pp.talretro.VirtualMediaException;
import platform.core.INotificationEvent;
import platform.core.NotificationListener;
import standin.KvmDeviceStandIn;

/**
 * The media core of a drive slot against the device stand-in's MSP service, as the media dialogs
 * drive it: the version the device announces picks the handler, the device's reads and writes
 * are served from the lent medium, and a refusal comes as a notification.
 */
class MspSessionTest {

    /**
     * expect drops every line it passes over, so a line before the one awaited cannot be matched
     * by a later expect.
     */
    private final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private final BlockingQueue<Integer> notified = new LinkedBlockingQueue<Integer>();
    private KvmDeviceStandIn stand;
    /**
     * One core per test instance, reused across a test's lends with a disconnect between them.
     */
    private final TalreTro core = VirtualMediaCoreFactory.create(Logger.getLogger("test"),
            VirtualMediaEventListener.FLAG_ALL_BITS);
    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception {
        // Accepts user admin with password secret; every printed line is added to device.
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.26", device::add);
        core.setMediaListener(new NotificationListener() {
            public void textNotification(String text) {
            }

            // Only the error code is kept; text notifications are ignored.
            public void receivedNotification(INotificationEvent event) {
                notified.add(event.getErrorCode());
            }
        });
    }

    @AfterEach
    void stop() throws Exception {
        core.disconnect(false);
        stand.close();
    }

    /**
     * redirect runs only after a successful connect, so with a wrong password the test sees the
     * refusal as a notification and not as a failed redirect.
     */
    private void lend(RedirectableObject medium, boolean writable, String password) throws Exception {
        core.connect("127.0.0.1", stand.getPort(), false, "admin", password, 1, new TrustAllManager());
        if (core.isConnected()) {
            core.redirect(medium, writable, TalreTro.LockFailBehavior.ASK);
        }
    }

    private void expect(String line) throws InterruptedException {
        // Waits up to 10 seconds for each next line, not for the whole search, so this passes as
        // long as lines keep arriving before the match.
        for (String got; (got = device.poll(10, TimeUnit.SECONDS)) != null;) {
            if (line.equals(got)) {
                return;
            }
        }
        throw new AssertionError("the device did not get: " + line);
    }

    /**
     * Zero bytes except at offset 16 * 2048 = 32768, the ISO 9660 primary volume descriptor: type
     * 1, "CD001" at 32769, and the volume name "DISC" at 32808. A size of 20 * 2048 = 40960 covers
     * it and gives the expected 20 sectors.
     */
    private File image(int size) throws Exception {
        byte[] data = new byte[size];
        int descriptor = 16 * 2048;
        data[descriptor] = 1;
        System.arraycopy("CD001".getBytes(StandardCharsets.ISO_8859_1), 0, data, descriptor + 1, 5);
        System.arraycopy("DISC".getBytes(StandardCharsets.ISO_8859_1), 0, data, descriptor + 40, 4);
        return Files.write(dir.resolve("disc.iso"), data).toFile();
    }

    @Test
    void eachVersionLendsTheImageAndTheDeviceReadsItsVolumeName() throws Exception {
        for (String version : new String[] { "01.02", "01.04" }) {
            stand.getMedia().setVersion(version);
            lend(RedirectableObject.ofLocalFile(image(20 * 2048)), false, "secret");
            expect("media redirect slot 1 CDROM read-only 20 sectors of 2048");
            expect("media volume DISC");
            core.disconnect(true);
            expect("media quit");
        }
    }

    @Test
    void aDriveLentReadWriteTakesTheDevicesSectorAndReadOnlyRefusesIt() throws Exception {
        Path disk = Files.write(dir.resolve("disk.img"), "BOOT".getBytes(StandardCharsets.ISO_8859_1));
        // "BOOT" plus 4 * 1024 * 1024 - 4 zeros gives 4194304 bytes, the 8192 sectors of 512
        // expected below.
        Files.write(disk, new byte[4 * 1024 * 1024 - 4], StandardOpenOption.APPEND);
        FileBackedDrive drive = new FileBackedDrive(disk.toString(), TalreTro.DriveType.REMOVABLE);

        lend(drive, false, "secret");
        expect("media sector 0 BOOT............");
        expect("media write refused");
        core.disconnect(true);
        // Bytes 512 to 1023, sector 1, must still be zero after the refused write.
        assertArrayEquals(new byte[512], Arrays.copyOfRange(Files.readAllBytes(disk), 512, 1024));

        lend(drive, true, "secret");
        expect("media redirect slot 1 HARD_DISK_FULL read-write 8192 sectors of 512");
        expect("media wrote sector 1: written by the device stand-in");
        core.disconnect(true);
        // The device's text is 30 bytes, written at offset 512, the start of sector 1.
        assertEquals("written by the device stand-in",
                new String(Files.readAllBytes(disk), 512, 30, StandardCharsets.ISO_8859_1));
    }

    @Test
    void aWrongPasswordIsRefusedWithTheDevicesDenial() throws Exception {
        for (String version : new String[] { "01.02", "01.04" }) {
            stand.getMedia().setVersion(version);
            lend(RedirectableObject.ofLocalFile(image(20 * 2048)), false, "wrong");
            expect("media login admin failed");
            assertFalse(core.isConnected());
            // Each version's refusal must bring its own notification with this code.
            assertEquals(0x30000001, notified.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    void aPasswordBeyondAsciiLogsIn() throws Exception {
        stand.close();
        stand = new KvmDeviceStandIn(0, "admin", "geheimß", 64, 48, 5, "01.26", device::add);
        lend(RedirectableObject.ofLocalFile(image(20 * 2048)), false, "geheimß");
        expect("media login admin ok");
        expect("media volume DISC");
    }

    @Test
    void anImageFileWithoutAMediumIsClosedAfterItsProbe() throws Exception {
        File empty = Files.write(dir.resolve("empty.iso"), new byte[0]).toFile();
        assertThrows(IOException.class, () -> RedirectableObject.ofLocalFile(empty).mount(Logger.getLogger("test")));
        // Reads the open descriptors under /proc/self/fd, so it needs Linux; none may resolve to
        // the empty image after the failed mount.
        for (File handle : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(empty.getCanonicalPath(), handle.getCanonicalPath());
        }
    }

    @Test
    void aVersionOtherThanOneIsRefused() throws Exception {
        stand.getMedia().setVersion("02.00");
        // The error comes out of lend, before any device line is awaited.
        VirtualMediaException e = assertThrows(VirtualMediaException.class,
                () -> lend(RedirectableObject.ofLocalFile(image(20 * 2048)), false, "secret"));
        assertEquals("Device hasn't a valid server version (protocol error)", e.getMessage());
    }

    @Test
    void aMediumInUseCannotBeLentASecondTime() throws Exception {
        File disc = image(20 * 2048);
        lend(RedirectableObject.ofLocalFile(disc), true, "secret");
        expect("media volume DISC");
        TalreTro other = VirtualMediaCoreFactory.create(Logger.getLogger("test"), VirtualMediaEventListener.FLAG_ALL_BITS);
        try {
            other.connect("127.0.0.1", stand.getPort(), false, "admin", "secret", 0, new TrustAllManager());
            assertThrows(VirtualMediaException.class,
                    () -> other.redirect(RedirectableObject.ofLocalFile(disc), false, TalreTro.LockFailBehavior.FAIL));
            assertFalse(other.isConnected());
        } finally {
            other.disconnect(false);
        }
    }
}
