package app.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import nn.pp.common.ConnectionParameters;
import nn.pp.remoteconsole.RemoteConsoleApplication;

/** The window tests' look-ups of consoles, windows, menus and buttons, and their waits. */
public class ConsoleTestSupport {

    /** Port P_1 of the device stand-in at the port, as admin. */
    public static ConnectionParameters params(int port) {
        ConnectionParameters params = new ConnectionParameters();
        params.host = "127.0.0.1";
        params.port = port;
        params.username = "admin";
        params.password = "secret";
        params.targetName = "P_1";
        return params;
    }

    /** Starts the launcher on port P_1 of the device stand-in at the port and waits for its console. */
    public static KvmClientFrame launchConsole(int port) throws Exception {
        // Frames already present are excluded, so a console opened earlier in the same JVM is not
        // returned.
        List<Frame> before = frames();
        RemoteConsoleApplication app = new RemoteConsoleApplication();
        // Started on the event thread. The console shows later, so it is waited for.
        SwingUtilities.invokeAndWait(() -> app.runRemoteConsole(params(port)));
        return waitFor(() -> consoles(before).isEmpty() ? null : consoles(before).get(0));
    }

    /** The frames there are now. */
    public static List<Frame> frames() {
        return Arrays.asList(Frame.getFrames());
    }

    /** The showing consoles that are not among the frames before. */
    public static List<KvmClientFrame> consoles(List<Frame> before) {
        List<KvmClientFrame> found = new ArrayList<KvmClientFrame>();
        for (Frame f : Frame.getFrames()) {
            // Frame.getFrames also lists frames that are not showing, so those are skipped.
            if (f instanceof KvmClientFrame && f.isShowing() && !before.contains(f)) {
                found.add((KvmClientFrame) f);
            }
        }
        return found;
    }

    /** Waits for a showing window of exactly the class. */
    @SuppressWarnings("unchecked")
    public static <T extends Window> T window(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Exact class only, so subclasses do not match.
                if (w.getClass() == type && w.isShowing()) {
                    return (T) w;
                }
            }
            return null;
        });
    }

    /** The showing dialog that holds a component of the type, or null. */
    public static JDialog dialogWith(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, c -> true) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** The frame's menu of the text. */
    public static JMenu menu(JFrame frame, String text) {
        // Throws rather than returning null, so a missing menu fails with its name.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            if (text.equals(frame.getJMenuBar().getMenu(i).getText())) {
                return frame.getJMenuBar().getMenu(i);
            }
        }
        throw new AssertionError("no menu " + text);
    }

    /** The menu's first item that passes the test. */
    public static AbstractButton item(JMenu menu, Predicate<JMenuItem> test) {
        return (AbstractButton) find(menu.getPopupMenu(), JMenuItem.class, test);
    }

    /** The first button below the root with the action. */
    public static AbstractButton button(Container root, Object action) {
        return (AbstractButton) find(root, AbstractButton.class, b -> b.getAction() == action);
    }

    /** The first component below the root of the type that passes the test, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Component find(Container root, Class<T> type, Predicate<T> test) {
        // Searches depth first in component order. A match is returned before its own children are
        // searched.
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

    /** Waits up to ten seconds for the device to get the line, passing over the others. */
    public static void expect(BlockingQueue<String> device, String line) throws InterruptedException {
        // Lines passed over are consumed but listed in the failure message.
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

    /** The first non-null answer, asked on the event thread, within ten seconds. */
    public static <T> T waitFor(Supplier<T> answer) throws Exception {
        // A null answer means keep waiting, so callers write conditions as "? true : null". It
        // polls every 50 ms for up to ten seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            List<T> result = new ArrayList<T>();
            // Asked on the event thread so Swing state is read there. invokeAndWait throws when
            // called from the event thread itself, so waitFor must not be called from it. The list
            // carries the answer out of the lambda.
            SwingUtilities.invokeAndWait(() -> result.add(answer.get()));
            if (result.get(0) != null) {
                return result.get(0);
            }
        }
        throw new AssertionError("timed out");
    }
}
