package app.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.gui.dialog.AboutDialog;
import app.gui.dialog.VideoSettingsDialog;
import nn.pp.common.ConnectionParameters;
import nn.pp.gui.dialogs.SpinnerSliderPanel;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
import nn.pp.remoteconsole.RemoteConsoleApplication;
import standin.KvmDeviceStandIn;

/**
 * The console window's connection, video and mouse actions and the device's notifications on the
 * device stand-in (01.21, a version that sets the mouse mode). Its launcher exits the JVM when its
 * last console closes, so the one console stays open.
 */
class ConsoleVideoMouseTest {

    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;
    private static KvmClientFrame console;

    @BeforeAll
    static void openConsole() throws Exception {
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        List<Frame> before = Arrays.asList(Frame.getFrames());
        RemoteConsoleApplication app = new RemoteConsoleApplication();
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(params()));
        console = waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof KvmClientFrame && f.isShowing() && !before.contains(f)) {
                    return (KvmClientFrame) f;
                }
            }
            return null;
        });
    }

    private static ConnectionParameters params() {
        ConnectionParameters params = new ConnectionParameters();
        params.host = "127.0.0.1";
        params.port = stand.getPort();
        params.username = "admin";
        params.password = "secret";
        params.targetName = "P_1";
        return params;
    }

    @Test
    void aChangedVideoSettingReachesTheDeviceAndTheDialogShowsTheDevicesAnswer() throws Exception {
        waitFor(() -> button(console.getVideoSettingsAction()).isEnabled() ? true : null);
        SwingUtilities.invokeAndWait(() -> button(console.getVideoSettingsAction()).doClick());
        VideoSettingsDialog dialog = waitFor(() -> window(VideoSettingsDialog.class));
        Component clockLabel = find(dialog, JLabel.class, l -> "Clock:".equals(l.getText()));
        List<Component> row = Arrays.asList(clockLabel.getParent().getComponents());
        SpinnerSliderPanel clock = (SpinnerSliderPanel) row.get(row.indexOf(clockLabel) + 1);
        // the device's clock for a screen 64 wide, between the width and 500 above the clock
        assertEquals(84, clock.getValue());
        assertEquals(66, clock.getMinimum());
        assertEquals(584, clock.getMaximum());

        SwingUtilities.invokeAndWait(() -> ((JSpinner) find(clock, JSpinner.class, s -> true)).setValue(100));
        expect("video setting 6 100");
        waitFor(() -> clock.getMaximum() == 600 ? true : null);
        assertEquals(100, clock.getValue());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void autoAdjustCalibrateAndRefreshEachReachTheDevice() throws Exception {
        for (Object action : new Object[] { console.getVideoAutoAdjustAction(), console.getColorCalibrationAction(),
                console.getVideoRefreshAction() }) {
            waitFor(() -> button(action).isEnabled() ? true : null);
            SwingUtilities.invokeAndWait(() -> button(action).doClick());
        }
        expect("video auto adjust");
        expect("video color calibration");
        expect("video refresh");
    }

    @Test
    void aMouseModeReachesTheDeviceAndTheMenuShowsTheModeTheDeviceReports() throws Exception {
        JMenu mouse = menu("Mouse");
        AbstractButton intelligent = item(mouse, i -> "Intelligent".equals(i.getText()));
        AbstractButton standard = item(mouse, i -> "Standard".equals(i.getText()));
        // the device reported absolute at the log-in: no synchronizing there
        waitFor(() -> item(mouse, i -> "Absolute".equals(i.getText())).isSelected() ? true : null);
        assertFalse(button(console.getSyncMouseAction()).isEnabled());

        SwingUtilities.invokeAndWait(intelligent::doClick);
        expect("mouse mode relative auto");
        waitFor(() -> button(console.getSyncMouseAction()).isEnabled() ? true : null);
        SwingUtilities.invokeAndWait(() -> button(console.getSyncMouseAction()).doClick());
        expect("mouse sync");

        // another session sets the port's mouse: the device tells this console too
        ObmeVex other = new ObmeVex(new PortConnection("1", "1", "P_1", IKvmPort.KvmPermission.CONTROL,
                IKvmPort.VmPermission.DENY, false), params(), null);
        other.connect();
        other.setMouseMode(ObmeVex.MouseMode.STANDARD);
        expect("mouse mode relative direct");
        waitFor(() -> standard.isSelected() ? true : null);
        other.disconnect();
    }

    @Test
    void aDeviceNotificationAfterTheLogInAppearsThroughTheNotificationDialogs() throws Exception {
        stand.sendNotification(0x11020009);
        JDialog dialog = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, p -> true) != null) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        String text = ((JOptionPane) find(dialog, JOptionPane.class, p -> true)).getMessage().toString();
        assertTrue(text.startsWith("[0x11020009] : WARNING: Your CIM has older firmware."), text);
        assertEquals("Warning", dialog.getTitle());
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
    }

    @Test
    void aboutShowsTheJavaAndSystemDetailsAndCopiesThemToTheClipboard() throws Exception {
        SwingUtilities.invokeAndWait(() -> item(menu("Connection"),
                i -> i.getAction() == console.getAboutAction()).doClick());
        AboutDialog about = waitFor(() -> window(AboutDialog.class));
        JEditorPane details = waitFor(() -> (JEditorPane) find(about, JEditorPane.class,
                p -> p.getText().contains("Java VM : ")));
        assertTrue(details.getText().contains(System.getProperty("java.vm.name")));
        assertTrue(find(about, JLabel.class, l -> String.valueOf(l.getText()).startsWith("Version : 1.")) != null);

        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(about, AbstractButton.class,
                b -> "Copy to Clipboard".equals(b.getText()))).doClick());
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains("JVM Version : " + System.getProperty("java.version") + "\n"), copied);
        assertTrue(copied.contains("Operating System : " + System.getProperty("os.name") + "\n"), copied);
        SwingUtilities.invokeAndWait(about::dispose);
    }

    private static void expect(String line) throws InterruptedException {
        List<String> other = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            String got = device.poll(100, TimeUnit.MILLISECONDS);
            if (line.equals(got)) {
                return;
            }
            if (got != null) {
                other.add(got);
            }
        }
        throw new AssertionError("the device did not get: " + line + ", but " + other);
    }

    private static AbstractButton button(Object action) {
        return (AbstractButton) find(console, AbstractButton.class, b -> b.getAction() == action);
    }

    private static JMenu menu(String text) {
        for (int i = 0; i < console.getJMenuBar().getMenuCount(); i++) {
            if (text.equals(console.getJMenuBar().getMenu(i).getText())) {
                return console.getJMenuBar().getMenu(i);
            }
        }
        throw new AssertionError("no menu " + text);
    }

    private static AbstractButton item(JMenu menu, Predicate<JMenuItem> test) {
        return (AbstractButton) find(menu.getPopupMenu(), JMenuItem.class, test);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Window> T window(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.getClass() == type && w.isShowing()) {
                return (T) w;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> Component find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test((T) c)) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first non-null answer, asked on the event thread, within ten seconds.
     */
    private static <T> T waitFor(Supplier<T> answer) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            List<T> result = new ArrayList<T>();
            SwingUtilities.invokeAndWait(() -> result.add(answer.get()));
            if (result.get(0) != null) {
                return result.get(0);
            }
        }
        throw new AssertionError("timed out");
    }
}
