/*
 * Drives the console's audio through its Audio menu, tool button and connect dialog, against one
 * KvmDeviceStandIn opened once in @BeforeAll and shared by every test through static fields. Each
 * test clears the device queue, clicks on the event thread, then checks the device's reported
 * lines in order, the bytes written to the playback file or the CRC of captured bytes, and the
 * status bar's Speaker and Microphone tool tips. Tests rely on each other leaving audio
 * disconnected; the refusal test switches the device's refusal on and back off in finally. A
 * second device with audio switched off checks that the audio controls stay hidden.
 */
package app.gui;

import static app.gui.ConsoleTestSupport.button;
import static app.gui.ConsoleTestSupport.dialogWith;
import static app.gui.ConsoleTestSupport.expect;
import static app.gui.ConsoleTestSupport.find;
import static app.gui.ConsoleTestSupport.item;
import static app.gui.ConsoleTestSupport.launchConsole;
import static app.gui.ConsoleTestSupport.menu;
import static app.gui.ConsoleTestSupport.waitFor;
import static app.gui.ConsoleTestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.gui.dialog.AudioDialog;
import platform.core.Messages;
import standin.KvmDeviceStandIn;

/**
 * Audio of the console on the device stand-in, through the sound card's stand-in
 * (stubs/asound.conf with the playback and capture files the surefire configuration names). Its
 * launcher exits the JVM when its last console closes, so the one console stays open.
 */
class ConsoleAudioTest {

    /**
     * Every line the device reports is appended here through device::add; tests clear it before an
     * action so only that action's lines are matched.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    /**
     * The console's played audio is read back from this file, named by the AUDIO_PLAYBACK_FILE
     * environment variable.
     */
    private static final Path PLAYED = Paths.get(System.getenv("AUDIO_PLAYBACK_FILE"));
    /**
     * 1 << 18 = 262144 bytes, written to the capture file; the capture test checks the CRC32 of
     * the prefix the device says it received.
     */
    private static final byte[] CAPTURE = new byte[1 << 18];
    private static KvmDeviceStandIn stand;
    private static KvmClientFrame console;
    private static RemoteStatusPanel status;

    @BeforeAll
    static void openConsole() throws Exception {
        // Byte i holds the low eight bits of i * 7 + 3, e.g. i = 0 gives 3, i = 1 gives 10 and i =
        // 40 gives 283, stored as 27.
        for (int i = 0; i < CAPTURE.length; i++) {
            CAPTURE[i] = (byte) (i * 7 + 3);
        }
        Files.write(Paths.get(System.getenv("AUDIO_CAPTURE_FILE")), CAPTURE);
        // Port 0 is passed and the real port is read back with getPort() for the launch.
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        console = launchConsole(stand.getPort());
        // The status panel is looked up once; tip() searches only inside it.
        status = (RemoteStatusPanel) find(console, RemoteStatusPanel.class, p -> true);
        // waitFor keeps polling while its supplier returns null, so the ternary turns false into
        // null; the console is ready once the Audio menu and tool button are visible and a Speaker
        // label exists in the status bar.
        waitFor(() -> menu(console, "Audio").isVisible() && button(console, console.getConnectAudioAction()).isVisible()
                && tip("Speaker") != null ? true : null);
    }

    /**
     * Round 0 connects through the menu item with playback format index 0; round 1 uses the tool
     * button with index 3. The expected format lines follow that order.
     */
    @Test
    void playbackAtTwoFormatsOneAfterTheOtherPlaysTheDevicesPatternAndTheConsoleFollows() throws Exception {
        AbstractButton tool = button(console, console.getConnectAudioAction());
        String[] formats = { "0 44100 Hz 16 bit 2 channels", "0 22050 Hz 16 bit 1 channels" };
        for (int i = 0; i < 2; i++) {
            int round = i;
            // Clears lines left over from the previous round or test, so expect matches this
            // round's open, format and start.
            device.clear();
            connect(round == 0 ? connectItem() : tool, 3 * round, -1);
            expect(device, "audio open playback");
            expect(device, "audio format " + formats[round]);
            expect(device, "audio start");
            // Reading fails or comes back short while playback is still starting; both cases
            // return null so waitFor tries again until at least 8820 bytes are there.
            byte[] played = waitFor(() -> {
                try {
                    byte[] bytes = Files.readAllBytes(PLAYED);
                    return bytes.length >= 8820 ? bytes : null;
                } catch (Exception e) {
                    return null;
                }
            });
            // The device plays a counting pattern, so byte n must equal n cast to a byte, wrapping
            // every 256 bytes.
            for (int n = 0; n < played.length; n++) {
                assertEquals((byte) n, played[n], "byte " + n);
            }
            waitFor(() -> "Speaker active".equals(tip("Speaker")) ? true : null);
            assertEquals("Microphone disconnected", tip("Microphone"));
            assertEquals("Disconnect Audio", connectItem().getText());
            assertTrue(tool.isSelected());

            // Round 0 disconnects with the Disconnect item, round 1 by toggling the tool button
            // off; invokeAndWait runs the click on the event thread and waits for it.
            SwingUtilities.invokeAndWait(() -> (round == 0 ? disconnectItem() : tool).doClick());
            // line() drops lines until one starts with this prefix, so the check passes only if
            // the stop line arrives within ten seconds.
            assertTrue(line("audio stop: sent ").length() > 0);
            expect(device, "audio close");
            waitFor(() -> "Speaker disconnected".equals(tip("Speaker")) ? true : null);
            assertEquals("Connect Audio...", connectItem().getText());
            assertFalse(tool.isSelected());
            assertFalse(disconnectItem().isEnabled());
        }
    }

    @Test
    void captureSendsTheCaptureFilesAudioToTheDevice() throws Exception {
        // Playback is off (-1) and capture uses format index 5; the half-second sleep lets enough
        // audio flow for the count to pass 2205.
        device.clear();
        connect(connectItem(), -1, 5);
        expect(device, "audio open capture");
        expect(device, "audio format 1 11025 Hz 16 bit 1 channels");
        waitFor(() -> "Microphone active".equals(tip("Microphone")) ? true : null);
        Thread.sleep(500);
        // While audio is connected this item reads Disconnect Audio, so clicking it ends the
        // session.
        SwingUtilities.invokeAndWait(() -> connectItem().doClick());
        // audio stop: sent 0 bytes, captured <count> bytes crc32 <hex>
        String[] stop = line("audio stop: ").split(" ");
        // Split on spaces, index 6 is the captured count and index 9 the CRC, e.g. "audio stop:
        // sent 0 bytes, captured 4410 bytes crc32 1a2b" gives 4410 and 1a2b.
        int count = Integer.parseInt(stop[6]);
        assertTrue(count > 2205, stop[6]);
        // The device must have received exactly the first count bytes of the capture file, in
        // order; Long.toHexString writes lower case without leading zeros, so the device's line
        // has to use the same form.
        CRC32 crc = new CRC32();
        crc.update(CAPTURE, 0, count);
        assertEquals(Long.toHexString(crc.getValue()), stop[9]);
        waitFor(() -> "Microphone disconnected".equals(tip("Microphone")) ? true : null);
    }

    @Test
    void aRefusedSessionShowsTheDevicesNotificationAndAudioStaysDisconnected() throws Exception {
        // Refusal is switched back off in finally so later tests can connect.
        stand.setAudioRefused(true);
        try {
            device.clear();
            connect(connectItem(), 0, -1);
            expect(device, "audio refused");
            // The device's refusal notice arrives as a JOptionPane dialog; its message must name
            // the port.
            JDialog note = waitFor(() -> dialogWith(JOptionPane.class));
            String text = String.valueOf(((JOptionPane) find(note, JOptionPane.class, p -> true)).getMessage());
            assertTrue(text.contains("Connecting Audio on Port P_1 denied."), text);
            SwingUtilities.invokeAndWait(note::dispose);
            // After the notice is dismissed the console must return to its disconnected state:
            // item text, tool button and Speaker tip.
            waitFor(() -> "Connect Audio...".equals(connectItem().getText()) ? true : null);
            assertFalse(button(console, console.getConnectAudioAction()).isSelected());
            assertEquals("Speaker disconnected", tip("Speaker"));
        } finally {
            stand.setAudioRefused(false);
        }
    }

    @Test
    void withoutAudioOfferedTheMenuToolButtonAndStatusStayHidden() throws Exception {
        // This device's lines are discarded; only the console's controls are checked.
        KvmDeviceStandIn quiet = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", line -> {
        });
        quiet.setFeature("audio", false);
        // stays open: its launcher would end the JVM with it
        KvmClientFrame other = launchConsole(quiet.getPort());
        // the keyboard's LEDs come after the features
        waitFor(() -> ((JLabel) find(other, JLabel.class, l -> "NUM".equals(l.getText()))).isEnabled() ? true : null);
        // With audio not offered, the menu and tool button stay hidden and the status bar gets no
        // Speaker label at all.
        assertFalse(menu(other, "Audio").isVisible());
        assertFalse(button(other, other.getConnectAudioAction()).isVisible());
        assertNull(find(other, JLabel.class, l -> String.valueOf(l.getToolTipText()).startsWith("Speaker")));
    }

    /**
     * Clicks, then picks in the audio dialog the playback format and the capture format of these
     * indexes (-1: that direction off) and chooses OK.
     */
    private static void connect(AbstractButton click, int playback, int capture) throws Exception {
        // invokeLater lets this thread go on to wait for the dialog with window() instead of
        // waiting for the click's handler to return.
        SwingUtilities.invokeLater(click::doClick);
        AudioDialog dialog = window(AudioDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // Indexes rely on component order: box 0 and combo 1 belong to playback, box 1 and
            // combo 3 to capture, e.g. capture = 5 ticks box 1 and selects index 5 in combo 3;
            // combos 0 and 2 are left as they are.
            List<Component> boxes = all(dialog, JCheckBox.class);
            List<Component> combos = all(dialog, JComboBox.class);
            int[] chosen = { playback, capture };
            for (int i = 0; i < 2; i++) {
                ((JCheckBox) boxes.get(i)).setSelected(chosen[i] >= 0);
                if (chosen[i] >= 0) {
                    ((JComboBox<?>) combos.get(2 * i + 1)).setSelectedIndex(chosen[i]);
                }
            }
            ((AbstractButton) find(dialog, AbstractButton.class, b -> Messages.get("OK").equals(b.getText()))).doClick();
        });
    }

    /**
     * Depth-first, in getComponents() order, which connect's indexes depend on; a matching
     * container is added without searching inside it.
     */
    private static List<Component> all(Container root, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            } else if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Found by its action, not its text, because the text switches between Connect Audio... and
     * Disconnect Audio.
     */
    private static AbstractButton connectItem() {
        return item(menu(console, "Audio"), i -> i.getAction() == console.getConnectAudioAction());
    }

    private static AbstractButton disconnectItem() {
        return item(menu(console, "Audio"), i -> i.getAction() == console.getDisconnectAudioAction());
    }

    /** The tool tip of the status bar's speaker or microphone. */
    private static String tip(String prefix) {
        // String.valueOf turns a missing tool tip into "null" so startsWith never sees null; no
        // matching label gives null, which readiness checks treat as not yet there.
        JLabel label = (JLabel) find(status, JLabel.class, l -> String.valueOf(l.getToolTipText()).startsWith(prefix));
        return label == null ? null : label.getToolTipText();
    }

    /** The device's next line that starts with the prefix, within ten seconds. */
    private static String line(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            // Polling in 100 ms steps lets the deadline be checked; lines that don't match the
            // prefix are dropped from the queue.
            String got = device.poll(100, TimeUnit.MILLISECONDS);
            if (got != null && got.startsWith(prefix)) {
                return got;
            }
        }
        throw new AssertionError("the device printed no " + prefix);
    }
}
