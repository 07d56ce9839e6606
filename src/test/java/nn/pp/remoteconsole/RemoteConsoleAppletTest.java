/*
 * Loads RemoteConsoleApplet through AppletPageStandIn with page parameters and drives it as a web
 * page would, against one KvmDeviceStandIn that paints a known picture for each port. The applet's
 * calls to the page arrive as lines in the page queue, and the device's events arrive in the
 * device queue; tests wait on both with expect. New console windows are found by comparing open
 * frames with a list taken before the action. Their screens are checked pixel by pixel against
 * what the device paints.
 */
package nn.pp.remoteconsole;

import static app.gui.ConsoleTestSupport.consoles;
import static app.gui.ConsoleTestSupport.dialogWith;
import static app.gui.ConsoleTestSupport.expect;
import static app.gui.ConsoleTestSupport.find;
import static app.gui.ConsoleTestSupport.frames;
import static app.gui.ConsoleTestSupport.item;
import static app.gui.ConsoleTestSupport.menu;
import static app.gui.ConsoleTestSupport.waitFor;
import static app.gui.ConsoleTestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.config.ConfigRegistry;
import app.gui.KvmClientFrame;
import app.gui.ScanFrame;
import grid.common.scan.ImagePanel;
import standin.AppletPageStandIn;
import standin.KvmDeviceStandIn;

/**
 * The web-page start: the page host stand-in loads the applet and makes the page's calls on the
 * device stand-in; the page hears the applet's calls back.
 */
class RemoteConsoleAppletTest {

    /**
     * Both queues are static and shared by all tests, as the single device from startDevice is.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static final BlockingQueue<String> page = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;

    @BeforeAll
    static void startDevice() throws Exception {
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
    }

    @Test
    void thePagesConnectSwitchAndDisconnectMoveTheConsoleAndThePageHearsThem() throws Exception {
        // load supplies HOST, PORT and USERNAME, so only the password is passed here.
        RemoteConsoleApplet applet = load("PASSWORD", "secret");
        // Taken before the connect, so consoles(before) yields only the console this connect
        // opens.
        List<Frame> before = frames();
        applet.connect(0, "", "0", "P_1", "Server 1", "KVM", "cc");
        expect(page, "page: jacConnected");
        KvmClientFrame console = waitFor(() -> consoles(before).isEmpty() ? null : consoles(before).get(0));
        // The content pane's second child is the scroll pane whose view is the remote screen.
        JComponent screen = (JComponent) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        // Waits until every one of the 64 by 48 pixels matches P_1's picture.
        waitFor(() -> differingPixels(screen, "P_1") == 0 ? true : null);
        // a plain KVM port offers no virtual media
        assertFalse(console.getCurrentPort().isVmPortType());
        assertFalse(menu(console, "Virtual Media").isEnabled());

        // A connect while a console is open switches it: the page hears jacSwitched rather than a
        // second jacConnected, and the picture and title follow the new port.
        applet.connect(1, "0", "1", "P_2", "Server 2", "KVM", "cc");
        expect(page, "page: jacSwitched");
        waitFor(() -> differingPixels(screen, "P_2") == 0 ? true : null);
        waitFor(() -> "Server 2".equals(console.getTitle()) ? true : null);
        // The used ports read as index and type, here "1_KVM " with a trailing space.
        assertEquals("1_KVM ", applet.getUsedPorts());

        // Clicks, on the event thread, the Help item whose action is the console's help action,
        // and the applet asks the page to show a document in a new window.
        SwingUtilities.invokeAndWait(() -> item(menu(console, "Help"), i -> i.getAction() == console.getHelpAction()).doClick());
        expect(page, "page: showDocument http://127.0.0.1/ _blank");

        // Disconnecting empties the used ports and takes the console window down.
        applet.disconnectAll();
        expect(page, "page: jacDisconnected");
        assertEquals("", applet.getUsedPorts());
        waitFor(() -> console.isShowing() ? null : true);
    }

    @Test
    void aWrongPasswordShowsTheDevicesRefusalAndThePageHearsThePortGo() throws Exception {
        RemoteConsoleApplet applet = load("PASSWORD", "wrong");
        applet.connect(0, "", "0", "P_1", "Server 1", "KVM", "cc");
        JDialog dialog = waitFor(() -> dialogWith(JOptionPane.class));
        String text = ((JOptionPane) find(dialog, JOptionPane.class, p -> true)).getMessage().toString();
        // The notification's text carries the device's refusal code in brackets.
        assertTrue(text.contains("[0x10000003]"), text);
        // Hiding the modal dialog lets the failed connect go on to report the port's disconnect.
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        expect(page, "page: jacDisconnected");
    }

    @Test
    void directPortAccessOpensItsPortOnLoad() throws Exception {
        List<Frame> before = frames();
        // DirectPortAccess, together with the port's index, id, name, type and permission, opens
        // that port as the applet loads, without a connect call.
        load("PASSWORD", "secret", "DirectPortAccess", "true", "TARGET_PORT", "1", "PortId", "P_2", "PortName", "Server 2",
                "PortType", "KVM", "PortPermission", "cc");
        expect(page, "page: jacConnected");
        KvmClientFrame console = waitFor(() -> consoles(before).isEmpty() ? null : consoles(before).get(0));
        JComponent screen = (JComponent) ((JScrollPane) console.getContentPane().getComponent(1)).getViewport().getView();
        waitFor(() -> differingPixels(screen, "P_2") == 0 ? true : null);
        // Closing the window as a user would also makes the page hear jacDisconnected.
        SwingUtilities.invokeAndWait(() -> console.dispatchEvent(new WindowEvent(console, WindowEvent.WINDOW_CLOSING)));
        expect(page, "page: jacDisconnected");
    }

    @Test
    void theScanShowsEachPortsThumbnailAndClosingItEnablesThePagesScan() throws Exception {
        RemoteConsoleApplet applet = load("PASSWORD", "secret");
        // a second a port, a second for its video
        ConfigRegistry.getInstance().getOptions().setScanInterval(1);
        ConfigRegistry.getInstance().getOptions().setTimeout(1);
        // Parallel arrays, with one element per port in each.
        applet.scan(new String[] { "0", "1" }, new String[] { "P_1", "P_2" }, new String[] { "Server 1", "Server 2" },
                new String[] { "KVM", "KVM" }, new String[] { "cc", "cc" });
        // The page is told to disable its scan while the scan window is open.
        expect(page, "page: disableScan");
        ScanFrame frame = window(ScanFrame.class);
        expect(device, "scan login admin ok");
        expect(device, "scan P_1 P_2");
        List<Component> thumbnails = new ArrayList<Component>();
        // add always returns true, so the predicate is always false; find visits every ImagePanel
        // while the list collects them.
        SwingUtilities.invokeAndWait(() -> find(frame, ImagePanel.class, p -> !thumbnails.add(p)));
        assertEquals(2, thumbnails.size());
        // each shows its port's picture once the scan has been on it
        waitFor(() -> colours(thumbnails.get(0)) > 4 && colours(thumbnails.get(1)) > 4 ? true : null);
        List<Integer> first = new ArrayList<Integer>();
        SwingUtilities.invokeAndWait(() -> first.add(pixel(thumbnails.get(0))));
        SwingUtilities.invokeAndWait(() -> first.add(pixel(thumbnails.get(1))));
        // The two ports paint different pictures, so the centre pixels of their thumbnails differ.
        assertNotEquals(first.get(0), first.get(1));

        // a double click on the live thumbnail, as the window routes it, opens its port and the
        // scan's view-only session gets no pointer event
        List<Frame> live = frames();
        // Retries until a showing, nonzero-width layer exists. It then dispatches press, release
        // and click, with a click count of 2, at point 5,5 of the layer converted to frame
        // coordinates, so the frame routes them. It returns the thumbnail's label to compare with
        // the console title.
        String label = waitFor(() -> {
            JLayer<?> layer = (JLayer<?>) find(frame, JLayer.class, l -> l.isShowing() && l.getWidth() > 0);
            if (layer == null) {
                return null;
            }
            Point at = SwingUtilities.convertPoint(layer, 5, 5, frame);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                frame.dispatchEvent(new MouseEvent(frame, id, 0, MouseEvent.BUTTON1_DOWN_MASK, at.x, at.y, 2, false, MouseEvent.BUTTON1));
            }
            return ((JLabel) find(layer.getParent().getParent(), JLabel.class, l -> true)).getText();
        });
        expect(page, "page: jacConnected");
        KvmClientFrame opened = waitFor(() -> consoles(live).isEmpty() ? null : consoles(live).get(0));
        assertEquals(label, opened.getTitle());
        // No "pointer" line means the scan's view-only session forwarded none of those mouse
        // events.
        assertFalse(device.stream().anyMatch(line -> line.startsWith("pointer")), device.toString());
        applet.disconnectAll();

        // a double click on a thumbnail's picture opens its port
        List<Frame> before = frames();
        // A click count of 2 delivered straight to the thumbnail panel.
        SwingUtilities.invokeAndWait(() -> thumbnails.get(1).dispatchEvent(
                new MouseEvent(thumbnails.get(1), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        expect(page, "page: jacConnected");
        KvmClientFrame console = waitFor(() -> consoles(before).isEmpty() ? null : consoles(before).get(0));
        assertEquals("Server 2", console.getTitle());
        applet.disconnectAll();

        // Closing the scan window re-enables the page's scan and ends the device's scan session
        // with a quit.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        expect(page, "page: enableScan");
        expect(device, "scan quit");
        assertFalse(frame.isShowing());
    }

    /**
     * Parameters come as name and value pairs, added after the three defaults, so a pair can also
     * replace a default.
     */
    private static RemoteConsoleApplet load(String... parameters) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("HOST", "127.0.0.1");
        map.put("PORT", String.valueOf(stand.getPort()));
        map.put("USERNAME", "admin");
        for (int i = 0; i < parameters.length; i += 2) {
            map.put(parameters[i], parameters[i + 1]);
        }
        // page::add collects each call the applet makes to the page.
        return new AppletPageStandIn(map, page::add).load();
    }

    /**
     * Paints the screen into a 64 by 48 image, the device size given in startDevice. It counts
     * pixels whose RGB, with alpha masked off by 0xffffff, differs from the device's colour for
     * that port, so 0 means an exact match.
     */
    private static int differingPixels(JComponent screen, String port) {
        BufferedImage shot = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        screen.paint(shot.getGraphics());
        int wrong = 0;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                if ((shot.getRGB(x, y) & 0xffffff) != stand.colorAt(x, y, port)) {
                    wrong++;
                }
            }
        }
        return wrong;
    }

    private static BufferedImage shot(Component c) {
        // BufferedImage throws IllegalArgumentException for a zero width or height, so the
        // component must already be laid out.
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(shot.getGraphics());
        return shot;
    }

    /** The number of colours of the component's first row, up to 5. */
    private static int colours(Component c) {
        BufferedImage shot = shot(c);
        // The row sampled lies at half the height, and limit(5) stops the count at five distinct
        // values.
        return (int) java.util.stream.IntStream.range(0, shot.getWidth()).map(x -> shot.getRGB(x, shot.getHeight() / 2))
                .distinct().limit(5).count();
    }

    private static int pixel(Component c) {
        BufferedImage shot = shot(c);
        // The result is the centre pixel, with its alpha bits included.
        return shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2);
    }
}
