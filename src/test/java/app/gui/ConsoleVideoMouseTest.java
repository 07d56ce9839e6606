/*
 * Drives one console window, opened once by the launcher against a KvmDeviceStandIn, and checks
 * traffic in both directions. Clicks on buttons, menu items, spinners and the screen must show up
 * as text lines the device records. The device's answers and notifications must show up in menus,
 * dialogs and the screen's mouse handler. Every test shares the static console and the device's
 * line queue, so the tests that switch to the Standard mouse mode switch back to Absolute before
 * they end. UI state is read and changed on the event thread through invokeAndWait or waitFor,
 * while the test thread blocks on the queue.
 */
package app.gui;

import static app.gui.ConsoleTestSupport.button;
import static app.gui.ConsoleTestSupport.dialogWith;
import static app.gui.ConsoleTestSupport.expect;
import static app.gui.ConsoleTestSupport.find;
import static app.gui.ConsoleTestSupport.item;
import static app.gui.ConsoleTestSupport.launchConsole;
import static app.gui.ConsoleTestSupport.menu;
import static app.gui.ConsoleTestSupport.params;
import static app.gui.ConsoleTestSupport.waitFor;
import static app.gui.ConsoleTestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.gui.dialog.AboutDialog;
import app.obmevex.impl.BaseRenderer;
import app.obmevex.impl.RemoteConsoleOsd;
import app.gui.dialog.VideoSettingsDialog;
import nn.pp.gui.dialogs.SpinnerSliderPanel;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.mouse.RelativeMouseHandler;
import standin.KvmDeviceStandIn;

/**
 * The console window's connection, video and mouse actions and the device's notifications on the
 * device stand-in (01.21, a version that sets the mouse mode). Its launcher exits the JVM when its
 * last console closes, so the one console stays open.
 */
class ConsoleVideoMouseTest {

    /**
     * Filled by the device's line callback. Lines from earlier tests stay here, so expect skips
     * lines that don't match, and a test that must prove a line is absent clears the queue first.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;
    private static KvmClientFrame console;

    @BeforeAll
    static void openConsole() throws Exception {
        // The 64 and 48 are the remote screen size that the clock and pointer checks below rely
        // on.
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        console = launchConsole(stand.getPort());
    }

    @Test
    void aChangedVideoSettingReachesTheDeviceAndTheDialogShowsTheDevicesAnswer() throws Exception {
        // waitFor stops only on a non-null answer, so false is mapped to null; returning false
        // itself would end the wait at once.
        waitFor(() -> button(console, console.getVideoSettingsAction()).isEnabled() ? true : null);
        SwingUtilities.invokeAndWait(() -> button(console, console.getVideoSettingsAction()).doClick());
        VideoSettingsDialog dialog = window(VideoSettingsDialog.class);
        Component clockLabel = find(dialog, JLabel.class, l -> "Clock:".equals(l.getText()));
        List<Component> row = Arrays.asList(clockLabel.getParent().getComponents());
        // The spinner-slider panel is taken as the component right after the "Clock:" label in
        // that label's own parent, so this depends on that row layout.
        SpinnerSliderPanel clock = (SpinnerSliderPanel) row.get(row.indexOf(clockLabel) + 1);
        // the device's clock for a screen 64 wide, between the width and 500 above the clock
        assertEquals(84, clock.getValue());
        assertEquals(66, clock.getMinimum());
        assertEquals(584, clock.getMaximum());

        // Setting the inner spinner's value is what a user edit does, so the dialog's own change
        // handling sends the new clock to the device.
        SwingUtilities.invokeAndWait(() -> ((JSpinner) find(clock, JSpinner.class, s -> true)).setValue(100));
        expect(device, "video setting 6 100");
        // The maximum moves from 584 to 600, 500 above the accepted 100, only once the dialog has
        // redrawn from the device's answer and not just from the local edit.
        waitFor(() -> clock.getMaximum() == 600 ? true : null);
        assertEquals(100, clock.getValue());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void autoAdjustCalibrateAndRefreshEachReachTheDevice() throws Exception {
        // All three clicks happen before any line is checked, and expect drops the lines it passes
        // over, so the three lines are checked in click order.
        for (Object action : new Object[] { console.getVideoAutoAdjustAction(), console.getColorCalibrationAction(),
                console.getVideoRefreshAction() }) {
            waitFor(() -> button(console, action).isEnabled() ? true : null);
            SwingUtilities.invokeAndWait(() -> button(console, action).doClick());
        }
        expect(device, "video auto adjust");
        expect(device, "video color calibration");
        expect(device, "video refresh");
    }

    @Test
    void aMouseModeReachesTheDeviceAndTheMenuShowsTheModeTheDeviceReports() throws Exception {
        JMenu mouse = menu(console, "Mouse");
        AbstractButton intelligent = item(mouse, i -> "Intelligent".equals(i.getText()));
        AbstractButton standard = item(mouse, i -> "Standard".equals(i.getText()));
        // the device reported absolute at the log-in: no synchronizing there
        waitFor(() -> item(mouse, i -> "Absolute".equals(i.getText())).isSelected() ? true : null);
        // With absolute mode reported, the sync button must stay disabled.
        assertFalse(button(console, console.getSyncMouseAction()).isEnabled());

        // Intelligent is sent as relative auto, and only in that mode does the sync button become
        // enabled.
        SwingUtilities.invokeAndWait(intelligent::doClick);
        expect(device, "mouse mode relative auto");
        waitFor(() -> button(console, console.getSyncMouseAction()).isEnabled() ? true : null);
        SwingUtilities.invokeAndWait(() -> button(console, console.getSyncMouseAction()).doClick());
        expect(device, "mouse sync");

        // another session sets the port's mouse: the device tells this console too
        ObmeVex other = new ObmeVex(new PortConnection("1", "1", "P_1", IKvmPort.KvmPermission.CONTROL,
                IKvmPort.VmPermission.DENY, false), params(stand.getPort()), null);
        // This session is opened directly through ObmeVex on the same port, so its mode change can
        // reach the console only through the device.
        other.connect();
        other.setMouseMode(ObmeVex.MouseMode.STANDARD);
        expect(device, "mouse mode relative direct");
        // The Standard item was looked up before the change; its becoming selected shows that the
        // menu follows the device's report.
        waitFor(() -> standard.isSelected() ? true : null);
        // Disconnecting leaves the port with one session again for the later tests.
        other.disconnect();
    }

    @Test
    void inStandardModeAClickEntersSingleMouseModeAndTheNamedKeyLeavesItUnsent() throws Exception {
        JMenu mouse = menu(console, "Mouse");
        // In Standard mode the screen's mouse handler becomes a RelativeMouseHandler, which is
        // waited for before any mouse event is sent.
        SwingUtilities.invokeAndWait(item(mouse, i -> "Standard".equals(i.getText()))::doClick);
        // The remote screen is the view of the scroll pane at index 1 of the content pane.
        BaseRenderer screen = (BaseRenderer) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        waitFor(() -> screen.getMouseHandler() instanceof RelativeMouseHandler ? true : null);
        // on top, as the pointer the mouse handler centres on it gives it the focus
        SwingUtilities.invokeAndWait(console::toFront);
        // Up to 250 focus requests, 20 ms apart, about five seconds in all, because focus arrives
        // asynchronously from the window system.
        for (int i = 0; i < 250 && !screen.isFocusOwner(); i++) {
            SwingUtilities.invokeAndWait(screen::requestFocus);
            Thread.sleep(20);
        }
        assertTrue(screen.isFocusOwner());
        // In Standard mode, a button-1 release on the screen is the click that enters single mouse
        // mode.
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        // The on-screen message is held in private fields, read by reflection: first the
        // renderer's osd, then that osd's message.
        Field osd = BaseRenderer.class.getDeclaredField("osd");
        Field message = RemoteConsoleOsd.class.getDeclaredField("message");
        osd.setAccessible(true);
        message.setAccessible(true);
        assertEquals("Single mouse mode entered, press Pause to leave", message.get(osd.get(screen)));
        move(screen, 9);
        // Only checks that some relative pointer line arrived, without taking lines off the queue,
        // because the exact motion depends on where the handler centred the pointer.
        waitFor(() -> device.stream().anyMatch(l -> l.startsWith("pointer relative")) ? true : null);

        // Press and release of the leave key named by KeyMapEvents.
        for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
            SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new KeyEvent(screen, id, System.currentTimeMillis(), 0,
                    KeyMapEvents.LEAVE_KEY, KeyEvent.CHAR_UNDEFINED)));
        }
        // The pause lets anything the leave key caused reach the queue before it is cleared, so
        // the loop below sees only what follows.
        Thread.sleep(100);
        device.clear();
        move(screen, 3);
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a')));
        // up to the A key the device got no key for the leave key and no relative motion
        for (String line = device.poll(10, TimeUnit.SECONDS); !"key 29 down".equals(line); line = device.poll(10, TimeUnit.SECONDS)) {
            // A null line means ten seconds passed without "key 29 down". A relative pointer line
            // or a "key 74" line before it fails the test, with the line as the message.
            assertFalse(line == null || line.startsWith("pointer relative") || line.startsWith("key 74"), line);
        }
        // Back to Absolute, so the shared console is in the mode the other tests expect.
        SwingUtilities.invokeAndWait(item(mouse, i -> "Absolute".equals(i.getText()))::doClick);
        expect(device, "mouse mode absolute direct");
    }

    @Test
    void inSingleMouseModeLeavingTheScreenWithButton1HeldReleasesIt() throws Exception {
        JMenu mouse = menu(console, "Mouse");
        SwingUtilities.invokeAndWait(item(mouse, i -> "Standard".equals(i.getText()))::doClick);
        BaseRenderer screen = (BaseRenderer) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        waitFor(() -> screen.getMouseHandler() instanceof RelativeMouseHandler ? true : null);
        // a click enters single mouse mode, then button 1 is pressed and the pointer leaves
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        // Drops the lines from entering single mouse mode, so the next expect meets the press
        // first.
        device.clear();
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
        // The press goes out with zero motion and button mask 1.
        expect(device, "pointer relative 0 0 buttons 1");
        // The pointer exits at x 70, past the 64-wide screen, with button 1 still down; the
        // console itself must then send the release with buttons 0.
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_EXITED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 70, 5, 0, false)));
        expect(device, "pointer relative 0 0 buttons 0");
        SwingUtilities.invokeAndWait(item(mouse, i -> "Absolute".equals(i.getText()))::doClick);
        expect(device, "mouse mode absolute direct");
        // the device's answer leaves nothing to synchronize
        waitFor(() -> button(console, console.getSyncMouseAction()).isEnabled() ? null : true);
    }

    /**
     * Sends a plain MOUSE_MOVED to (to, to) with no buttons held, on the event thread.
     */
    private static void move(JComponent screen, int to) throws Exception {
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, to, to, 0, false)));
    }

    @Test
    void aDeviceNotificationAfterTheLogInAppearsThroughTheNotificationDialogs() throws Exception {
        // Pushed by the device after the console has logged in; the message text must start with
        // this code in brackets.
        stand.sendNotification(0x11020009);
        JDialog dialog = waitFor(() -> dialogWith(JOptionPane.class));
        // startsWith is used because the device's message text may go on past the checked part.
        String text = ((JOptionPane) find(dialog, JOptionPane.class, p -> true)).getMessage().toString();
        assertTrue(text.startsWith("[0x11020009] : WARNING: Your CIM has older firmware."), text);
        assertEquals("Warning", dialog.getTitle());
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
    }

    @Test
    void aboutShowsTheJavaAndSystemDetailsAndCopiesThemToTheClipboard() throws Exception {
        // The About item is found by its action, not by its text.
        SwingUtilities.invokeAndWait(() -> item(menu(console, "Connection"),
                i -> i.getAction() == console.getAboutAction()).doClick());
        AboutDialog about = window(AboutDialog.class);
        // Waits until an editor pane in the dialog holds the "Java VM : " line, then checks that
        // it names the running VM.
        JEditorPane details = waitFor(() -> (JEditorPane) find(about, JEditorPane.class,
                p -> p.getText().contains("Java VM : ")));
        assertTrue(details.getText().contains(System.getProperty("java.vm.name")));
        // String.valueOf turns a null label text into "null", so labels with no text simply fail
        // the match instead of throwing.
        assertTrue(find(about, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Version : 1.")) != null);

        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(about, AbstractButton.class,
                b -> "Copy to Clipboard".equals(b.getText()))).doClick());
        // The copied details are plain text, with each detail on its own line ending in \n.
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains("JVM Version : " + System.getProperty("java.version") + "\n"), copied);
        assertTrue(copied.contains("Operating System : " + System.getProperty("os.name") + "\n"), copied);
        SwingUtilities.invokeAndWait(about::dispose);
    }
}
