/*
 * Checks the console window's screen picture, screenshot saving, status bar, USB profile menus and
 * View menu against a KvmDeviceStandIn whose remote screen is 64 by 48 pixels. The setup opens one
 * console, keeps its screen component and waits until the painted picture matches the device's
 * colours, so every test starts from a drawn screen. Tests click through actions, menus and
 * dialogs on the event thread and read what the device records from the line queue. They compare
 * painted or saved pixels with the device's colorAt values. Menu contents are read as flat strings
 * by opened and items, and painted pixels are sampled by shownPixels in the same row order
 * devicePixels uses.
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
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
import standin.KvmDeviceStandIn;

/**
 * The console window's view, screenshot, status bar and USB profiles on the device stand-in
 * (01.26, a version with USB profiles). Its launcher exits the JVM when its last console closes,
 * so the one console stays open.
 */
class ConsoleViewStatusTest {

    /**
     * Filled by the device's line callback and shared by all tests; expect skips the lines that
     * don't match.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;
    private static KvmClientFrame console;
    /**
     * The remote screen component, the view inside the scroll pane at index 1 of the content pane,
     * used for painting, key events and focus.
     */
    private static JComponent screen;

    @BeforeAll
    static void openConsole() throws Exception {
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.26", device::add);
        console = launchConsole(stand.getPort());
        screen = (JComponent) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        // Compares shownPixels at the screen's own 64x48 size with devicePixels; equal lists mean
        // every remote pixel has been drawn.
        waitFor(() -> shownPixels(64, 48).equals(devicePixels()) ? true : null);
    }

    @Test
    void theScreenshotFileHoldsTheDevicesPictureAndAnExistingFileIsKeptWhenDeclined(@TempDir Path dir) throws Exception {
        // The chooser is given "shot" with no extension, yet the test reads shot.png, so the saved
        // name must gain the .png ending.
        File file = dir.resolve("shot.png").toFile();
        JFileChooser chooser = openScreenshotChooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(dir.resolve("shot").toFile());
            chooser.approveSelection();
        });
        // First waits for a non-empty file. The read is then retried, because a partly written
        // file can fail to decode.
        waitFor(() -> file.length() > 0 ? true : null);
        BufferedImage shot = waitFor(() -> {
            try {
                return ImageIO.read(file);
            } catch (Exception e) {
                return null;
            }
        });
        assertEquals(new Dimension(64, 48), new Dimension(shot.getWidth(), shot.getHeight()));
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // & 0xffffff drops the alpha byte, so only the RGB value is compared with the
                // device's colour; the message names the pixel as x,y.
                assertEquals(stand.colorAt(x, y), shot.getRGB(x, y) & 0xffffff, x + "," + y);
            }
        }

        // The first save's bytes; neither way of declining the overwrite below may change them.
        byte[] kept = Files.readAllBytes(file.toPath());
        JFileChooser again = openScreenshotChooser();
        // invokeLater is used because approving an existing name raises a confirmation question,
        // and the event thread stays inside approveSelection until it is answered; the test thread
        // then finds the question through waitFor.
        SwingUtilities.invokeLater(() -> {
            again.setSelectedFile(file);
            again.approveSelection();
        });
        JDialog confirm = waitFor(() -> dialogWith(JOptionPane.class));
        // The question must name the file.
        assertTrue(((JOptionPane) find(confirm, JOptionPane.class, p -> true)).getMessage().toString().contains("shot.png"));
        // The No button is found by the look and feel's own text for it.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(confirm, AbstractButton.class,
                b -> UIManager.getString("OptionPane.noButtonText").equals(b.getText()))).doClick());
        waitFor(() -> confirm.isShowing() ? null : true);
        // Declining leaves the chooser open for another name.
        assertTrue(again.isShowing());

        // the question closed by its window instead of answered keeps the file too
        SwingUtilities.invokeLater(again::approveSelection);
        JDialog closed = waitFor(() -> dialogWith(JOptionPane.class));
        // Closes the question's window, as its title bar button would, without answering it.
        SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> closed.isShowing() ? null : true);
        assertTrue(again.isShowing());
        // Cancelling ends the chooser without saving.
        SwingUtilities.invokeAndWait(again::cancelSelection);
        assertArrayEquals(kept, Files.readAllBytes(file.toPath()));
    }

    private static JFileChooser openScreenshotChooser() throws Exception {
        // Queued rather than waited on, so the test thread stays free while the click's file
        // dialog is open; the chooser is then taken from whichever showing dialog holds one.
        SwingUtilities.invokeLater(() -> button(console, console.getScreenshotAction()).doClick());
        return (JFileChooser) find(waitFor(() -> dialogWith(JFileChooser.class)), JFileChooser.class, c -> true);
    }

    @Test
    void theStatusBarShowsTheDevicesSizeUsersAndLeds() throws Exception {
        RemoteStatusPanel status = (RemoteStatusPanel) find(console, RemoteStatusPanel.class, p -> true);
        // waitFor returns the label once one shows the panel's prefix followed by the device's
        // size, 64x48.
        waitFor(() -> label(status, l -> (RemoteStatusPanel.RESOLUTION_PREFIX + "64x48").equals(l.getText())));
        waitFor(() -> label(status, l -> "NUM".equals(l.getText())).isEnabled() ? true : null);
        // CAPS and SCRL start off while NUM is on.
        assertFalse(label(status, l -> "CAPS".equals(l.getText())).isEnabled());
        assertFalse(label(status, l -> "SCRL".equals(l.getText())).isEnabled());

        // Caps Lock pressed on the console: the device turns its LED on
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_CAPS_LOCK, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD)));
        // The device records the Caps Lock press as key 28 down, and its new LED state must then
        // light CAPS.
        expect(device, "key 28 down");
        waitFor(() -> label(status, l -> "CAPS".equals(l.getText())).isEnabled() ? true : null);
        // NUM is still lit, so the new LED state keeps the LED that was already on.
        assertTrue(label(status, l -> "NUM".equals(l.getText())).isEnabled());

        // a second user on the port, then gone again
        JLabel users = label(status, l -> l.getText() == null && l.getToolTipText() == null);
        ObmeVex other = new ObmeVex(new PortConnection("1", "1", "P_1", IKvmPort.KvmPermission.CONTROL, IKvmPort.VmPermission.DENY, false),
                params(stand.getPort()), null);
        other.connect();
        // The icon's description ends with the image's file name; the multiple-users image shows
        // once the second session joins.
        waitFor(() -> ((ImageIcon) users.getIcon()).getDescription().endsWith("Common_MultipleUsers.gif") ? true : null);
        // a status bar made once the LEDs are known shows them from the start
        waitFor(() -> other.getKeyboardLedState().contains(ObmeVex.KeyboardLed.LED_NUMLOCK) ? true : null);
        RemoteStatusPanel[] later = new RemoteStatusPanel[1];
        // Built on the event thread; the one-element array carries the panel out of the lambda.
        SwingUtilities.invokeAndWait(() -> later[0] = new RemoteStatusPanel(other));
        assertTrue(label(later[0], l -> "NUM".equals(l.getText())).isEnabled());
        // The extra panel is released before the session it was made on disconnects.
        SwingUtilities.invokeAndWait(later[0]::release);
        other.disconnect();
        // After the other session leaves, the single-user image returns.
        waitFor(() -> ((ImageIcon) users.getIcon()).getDescription().endsWith("Common_SingleUser.gif") ? true : null);
    }

    @Test
    void choosingAUsbProfileReachesTheDeviceAndTheMenusMarkTheActiveOne() throws Exception {
        JMenu usb = menu(console, "USB Profile");
        // The menu is enabled only once it can be used; the checks below wait for that.
        waitFor(() -> usb.isEnabled() ? true : null);
        // the active profile first and marked, the other selected one next, the rest apart
        assertEquals("Generic* Linux Other Profiles[Mac OS-X] USB Profile Settings...", waitFor(() -> opened(usb, null)));

        // Given a name, opened clicks that item and returns "", which waitFor takes as an answer
        // at once.
        assertEquals("", waitFor(() -> opened(usb, "Linux")));
        expect(device, "usb profile 2");
        // After the device's answer, Linux is first and starred, and Generic follows it.
        waitFor(() -> opened(usb, null).startsWith("Linux* Generic ") ? true : null);

        // invokeLater for the same reason as with the screenshot chooser: the settings dialog is
        // looked up while the click is still running.
        SwingUtilities.invokeLater(() -> item(menu(console, "Tools"), i -> i.getAction() == console.getUsbProfileSettingsAction()).doClick());
        JDialog settings = waitFor(() -> dialogWith(JComboBox.class));
        JComboBox<?> profiles = (JComboBox<?>) find(settings, JComboBox.class, c -> true);
        // The settings dialog starts on the profile that is now active.
        assertEquals("Linux", profiles.getSelectedItem());
        // Choosing the profile and pressing OK happen in one event-thread task, so the dialog
        // closes with Mac OS-X chosen.
        SwingUtilities.invokeAndWait(() -> {
            profiles.setSelectedItem("Mac OS-X");
            ((AbstractButton) find(settings, AbstractButton.class,
                    b -> UIManager.getString("OptionPane.okButtonText").equals(b.getText()))).doClick();
        });
        expect(device, "usb profile 3");
        // Mac OS-X, taken from the submenu, now leads the menu.
        waitFor(() -> opened(usb, null).startsWith("Mac OS-X* ") ? true : null);
    }

    /**
     * Opens the menu as a click would and lists its items, the selected ones with a star and
     * the submenu's in brackets; or clicks the item of that name and answers "".
     */
    private static String opened(JMenu menu, String click) {
        // Selecting the menu runs its menu-selected handling, as opening it would, so its items
        // are in place before they are read or clicked.
        menu.setSelected(true);
        try {
            if (click != null) {
                item(menu, i -> click.equals(i.getText())).doClick();
                return "";
            }
            return items(menu).trim();
        } finally {
            // The finally deselects the menu even when the item is missing and the call throws, so
            // each later call starts from a closed menu.
            menu.setSelected(false);
        }
    }

    private static String items(JMenu menu) {
        StringBuilder text = new StringBuilder();
        for (Component c : menu.getMenuComponents()) {
            // JMenu is itself a JMenuItem, so the submenu test must come first; separators and
            // other components fail both tests and add nothing.
            if (c instanceof JMenu) {
                // A submenu adds its name and then its own items in brackets, trimmed, e.g. "Other
                // Profiles[Mac OS-X]".
                text.append(' ').append(((JMenu) c).getText()).append('[').append(items((JMenu) c).trim()).append(']');
            } else if (c instanceof JMenuItem) {
                // Each item adds a space and its text, plus "*" when selected.
                text.append(' ').append(((JMenuItem) c).getText()).append(((JMenuItem) c).isSelected() ? "*" : "");
            }
        }
        return text.toString();
    }

    @Test
    void viewTogglesBarsScalingFullScreenAndSingleMouseMode() throws Exception {
        JMenu view = menu(console, "View");
        AbstractButton toolBarItem = item(view, i -> "Tool Bar".equals(i.getText()));
        AbstractButton statusBarItem = item(view, i -> "Status Bar".equals(i.getText()));
        Component toolBar = find(console, VideoToolBar.class, b -> true);
        Component statusBar = find(console, RemoteStatusPanel.class, p -> true);
        // Each pair of clicks toggles both bars: this pair hides them and the pair below shows
        // them again.
        SwingUtilities.invokeAndWait(() -> {
            toolBarItem.doClick();
            statusBarItem.doClick();
        });
        assertFalse(toolBar.isVisible());
        assertFalse(statusBar.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            toolBarItem.doClick();
            statusBarItem.doClick();
        });
        assertTrue(toolBar.isVisible() && statusBar.isVisible());

        // scaled, the remote screen fills the window's view, and a click reaches the device at
        // the remote position
        AbstractButton scaling = item(view, i -> i.getAction() == console.getScaleVideoAction());
        // The window grows by 64 by 48, so the view is larger than the remote screen and the
        // scaled picture must be bigger than 64 by 48.
        Dimension normal = console.getSize();
        SwingUtilities.invokeAndWait(() -> {
            console.setSize(normal.width + 64, normal.height + 48);
            scaling.doClick();
        });
        assertTrue(button(console, console.getScaleVideoAction()).isSelected());
        // Waits until the screen component exactly fills the viewport's visible area.
        Dimension fitted = waitFor(() -> {
            Dimension size = ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getExtentSize();
            return screen.getSize().equals(size) && size.width > 64 && size.height > 48 ? size : null;
        });
        // Sampled at the scaled size, each remote pixel must still show its own colour.
        assertEquals(devicePixels(), shownPixels(fitted.width, fitted.height));
        // the window takes the focus back from the dialogs of the other tests
        for (int i = 0; i < 250 && !screen.isFocusOwner(); i++) {
            SwingUtilities.invokeAndWait(() -> {
                console.toFront();
                screen.requestFocus();
            });
            Thread.sleep(20);
        }
        // A press at the view's last pixel, fitted.width - 1 and fitted.height - 1, must map to
        // remote pixel 63,47, the last one of a 64 by 48 screen.
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, fitted.width - 1, fitted.height - 1, 1, false, MouseEvent.BUTTON1)));
        expect(device, "pointer 63 47 buttons 1");
        // Scaling goes off and the old size comes back for the tests that follow.
        SwingUtilities.invokeAndWait(() -> {
            scaling.doClick();
            console.setSize(normal);
        });

        // full screen: the content and the menu bar on a frame over the whole screen, then back
        SwingUtilities.invokeAndWait(() -> button(console, console.getFullScreenAction()).doClick());
        // Waits until the full-screen frame is showing and has the same bounds as the screen the
        // console is on.
        Frame full = waitFor(() -> {
            Frame f = console.getFullScreenFrame();
            return f != null && f.isShowing() && f.getBounds().equals(console.getGraphicsConfiguration().getBounds()) ? f : null;
        });
        assertTrue(console.isFullScreen());
        // The screen and the menu bar now belong to the full-screen frame, and the console has no
        // menu bar.
        assertTrue(SwingUtilities.isDescendingFrom(screen, full));
        assertTrue(((JFrame) full).getJMenuBar() != null);
        assertNull(console.getJMenuBar());
        // The full-screen button now sits on the full-screen frame, so it is looked up there.
        SwingUtilities.invokeAndWait(() -> button(full, console.getFullScreenAction()).doClick());
        // Coming back drops the full-screen frame and disposes it, so it is no longer displayable.
        waitFor(() -> console.getFullScreenFrame() == null && !full.isDisplayable() ? true : null);
        assertTrue(SwingUtilities.isDescendingFrom(screen, console));
        assertTrue(console.getJMenuBar() != null && toolBar.isShowing());

        // single mouse mode hides the local pointer and the Mouse menu shows it; the launcher
        // takes the window out of it
        AbstractButton singleMouse = button(console, console.getSingleCursorModeAction());
        AbstractButton singleMouseItem = item(menu(console, "Mouse"), i -> i.getAction() == console.getSingleCursorModeAction());
        SwingUtilities.invokeAndWait(singleMouse::doClick);
        // The hidden local pointer shows as a custom cursor; the Mouse menu item shares the action
        // and becomes selected with it.
        waitFor(() -> screen.getCursor().getType() == Cursor.CUSTOM_CURSOR && singleMouseItem.isSelected() ? true : null);
        SwingUtilities.invokeAndWait(console::exitSingleMouseMode);
        // Leaving the mode restores the default cursor and clears the menu item.
        waitFor(() -> screen.getCursor().getType() == Cursor.DEFAULT_CURSOR && !singleMouseItem.isSelected() ? true : null);
    }

    /**
     * The colours the screen, painted at the size, shows at the middle of each remote pixel.
     */
    private static List<Integer> shownPixels(int width, int height) {
        // Paints the screen into an image of the given size. With width 64, x is sampled at
        // (2x+1)*64/128, which gives 0 for x 0 and 63 for x 63; with width 128 it gives 1 and 127,
        // the middle of each doubled pixel.
        BufferedImage shot = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        screen.paint(shot.getGraphics());
        List<Integer> colours = new ArrayList<Integer>();
        // Always 48 rows of 64, whatever the painted size, in the row order devicePixels uses, so
        // list equality compares the picture pixel by pixel.
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // The alpha byte is dropped to match the device's RGB colours.
                colours.add(shot.getRGB((2 * x + 1) * width / 128, (2 * y + 1) * height / 96) & 0xffffff);
            }
        }
        return colours;
    }

    /**
     * The device's own colours, row by row, in the order shownPixels samples them.
     */
    private static List<Integer> devicePixels() {
        List<Integer> colours = new ArrayList<Integer>();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                colours.add(stand.colorAt(x, y));
            }
        }
        return colours;
    }

    /**
     * The first label under the root that passes the test, or null.
     */
    private static JLabel label(Container root, Predicate<JLabel> test) {
        return (JLabel) find(root, JLabel.class, test);
    }
}
