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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.gui.dialog.AboutDialog;
import app.gui.dialog.VideoSettingsDialog;
import nn.pp.gui.dialogs.SpinnerSliderPanel;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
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
        console = launchConsole(stand.getPort());
    }

    @Test
    void aChangedVideoSettingReachesTheDeviceAndTheDialogShowsTheDevicesAnswer() throws Exception {
        waitFor(() -> button(console, console.getVideoSettingsAction()).isEnabled() ? true : null);
        SwingUtilities.invokeAndWait(() -> button(console, console.getVideoSettingsAction()).doClick());
        VideoSettingsDialog dialog = window(VideoSettingsDialog.class);
        Component clockLabel = find(dialog, JLabel.class, l -> "Clock:".equals(l.getText()));
        List<Component> row = Arrays.asList(clockLabel.getParent().getComponents());
        SpinnerSliderPanel clock = (SpinnerSliderPanel) row.get(row.indexOf(clockLabel) + 1);
        // the device's clock for a screen 64 wide, between the width and 500 above the clock
        assertEquals(84, clock.getValue());
        assertEquals(66, clock.getMinimum());
        assertEquals(584, clock.getMaximum());

        SwingUtilities.invokeAndWait(() -> ((JSpinner) find(clock, JSpinner.class, s -> true)).setValue(100));
        expect(device, "video setting 6 100");
        waitFor(() -> clock.getMaximum() == 600 ? true : null);
        assertEquals(100, clock.getValue());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void autoAdjustCalibrateAndRefreshEachReachTheDevice() throws Exception {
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
        assertFalse(button(console, console.getSyncMouseAction()).isEnabled());

        SwingUtilities.invokeAndWait(intelligent::doClick);
        expect(device, "mouse mode relative auto");
        waitFor(() -> button(console, console.getSyncMouseAction()).isEnabled() ? true : null);
        SwingUtilities.invokeAndWait(() -> button(console, console.getSyncMouseAction()).doClick());
        expect(device, "mouse sync");

        // another session sets the port's mouse: the device tells this console too
        ObmeVex other = new ObmeVex(new PortConnection("1", "1", "P_1", IKvmPort.KvmPermission.CONTROL,
                IKvmPort.VmPermission.DENY, false), params(stand.getPort()), null);
        other.connect();
        other.setMouseMode(ObmeVex.MouseMode.STANDARD);
        expect(device, "mouse mode relative direct");
        waitFor(() -> standard.isSelected() ? true : null);
        other.disconnect();
    }

    @Test
    void aDeviceNotificationAfterTheLogInAppearsThroughTheNotificationDialogs() throws Exception {
        stand.sendNotification(0x11020009);
        JDialog dialog = waitFor(() -> dialogWith(JOptionPane.class));
        String text = ((JOptionPane) find(dialog, JOptionPane.class, p -> true)).getMessage().toString();
        assertTrue(text.startsWith("[0x11020009] : WARNING: Your CIM has older firmware."), text);
        assertEquals("Warning", dialog.getTitle());
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
    }

    @Test
    void aboutShowsTheJavaAndSystemDetailsAndCopiesThemToTheClipboard() throws Exception {
        SwingUtilities.invokeAndWait(() -> item(menu(console, "Connection"),
                i -> i.getAction() == console.getAboutAction()).doClick());
        AboutDialog about = window(AboutDialog.class);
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
}
