/*
 * Checks the Keyboard menu's three choices on one console opened once in @BeforeAll: the local key
 * map, the target layout for typed characters, and the CIM language, which the device is told to
 * offer. Each choice goes through choose(), which clicks the menu item, picks the value in the
 * dialog's combo box and waits for the dialog to close. Key events are then dispatched on the
 * event thread straight to the renderer component, and the device's reported lines are matched in
 * order from the shared queue. Tests change the console's settings and the next one sees them; the
 * mapping and layout tests set their choice back at the end.
 */
package app.gui;

import static app.gui.ConsoleTestSupport.dialogWith;
import static app.gui.ConsoleTestSupport.expect;
import static app.gui.ConsoleTestSupport.find;
import static app.gui.ConsoleTestSupport.item;
import static app.gui.ConsoleTestSupport.launchConsole;
import static app.gui.ConsoleTestSupport.menu;
import static app.gui.ConsoleTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.obmevex.impl.BaseRenderer;
import standin.KvmDeviceStandIn;

/**
 * The Keyboard menu's local key map, target layout and CIM language on the device stand-in, which
 * offers the CIM language. Its launcher exits the JVM when its last console closes, so the one
 * console stays open.
 */
class ConsoleKeyboardLayoutTest {

    /**
     * Each line the device reports is appended here; tests match them in order with expect or
     * poll.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmClientFrame console;
    private static Component screen;

    @BeforeAll
    static void openConsole() throws Exception {
        KvmDeviceStandIn stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        // Without this feature the console hides the CIM language item; here the item must be
        // usable.
        stand.setFeature("cim_language", true);
        console = launchConsole(stand.getPort());
        // The renderer receives the key events dispatched by press() and type().
        screen = find(console, BaseRenderer.class, r -> true);
    }

    @Test
    void theGermanKeyMapSendsYAndZFromTheirGermanPlaces() throws Exception {
        // Under the German map VK_Y must reach the device as key 43 and VK_Z as key 20; after
        // switching back to US, VK_Z gives key 43, so the two letters trade places.
        choose(console.getKeyboardMappingAction(), "German (Germany)");
        AbstractButton mapping = item(menu(console, "Keyboard"), i -> i.getAction() == console.getKeyboardMappingAction());
        // The item's text names the map once it is in effect, so keys pressed after this wait use
        // it.
        waitFor(() -> mapping.getText().endsWith("(German (Germany))") ? true : null);
        press(KeyEvent.VK_Y);
        expect(device, "key 43 down");
        press(KeyEvent.VK_Z);
        expect(device, "key 20 down");
        choose(console.getKeyboardMappingAction(), "English (United States)");
        press(KeyEvent.VK_Z);
        expect(device, "key 43 down");
    }

    @Test
    void theFrenchLayoutTypesCharactersWithItsKeysUntilItIsSwitchedOff() throws Exception {
        choose(console.getKeyboardLayoutAction(), "French (France)");
        // Under the French layout é is typed by pressing and releasing key 2, and @ by holding key
        // 57 around a press and release of key 10.
        type('\u00e9');
        expect(device, "key 2 down");
        expect(device, "key 2 up");
        type('@');
        for (String key : new String[] { "57 down", "10 down", "10 up", "57 up" }) {
            expect(device, "key " + key);
        }
        choose(console.getKeyboardLayoutAction(), "None");
        // With no layout, é should send nothing; clearing first makes A's key 29 the very first
        // line the device reports within ten seconds.
        device.clear();
        type('\u00e9');
        press(KeyEvent.VK_A);
        assertEquals("key 29 down", device.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void theCimLanguageReachesTheDevice() throws Exception {
        // The chosen language reaches the device as a number, 3 for German (Germany).
        choose(console.getCimLanguageAction(), "German (Germany)");
        expect(device, "cim language 3");
    }

    /** Picks the choice in the dialog of the Keyboard menu's item. */
    private static void choose(Object action, String choice) throws Exception {
        // The item may be hidden until the device's features arrive, so the click waits for it to
        // be visible.
        waitFor(() -> item(menu(console, "Keyboard"), i -> i.getAction() == action).isVisible() ? true : null);
        // invokeLater lets this thread wait for the dialog instead of waiting for the click's
        // handler to return.
        SwingUtilities.invokeLater(() -> item(menu(console, "Keyboard"), i -> i.getAction() == action).doClick());
        JDialog dialog = waitFor(() -> dialogWith(JComboBox.class));
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) find(dialog, JComboBox.class, c -> true)).setSelectedItem(choice);
            ((AbstractButton) find(dialog, AbstractButton.class, b -> UIManager.getString("OptionPane.okButtonText").equals(b.getText())))
                    .doClick();
        });
        // Waiting for the dialog to close keeps the next key events from reaching the console
        // before the new choice applies.
        waitFor(() -> dialog.isShowing() ? null : true);
    }

    private static void press(int keyCode) throws Exception {
        // A bare press with no modifiers and no character, dispatched synchronously on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
                KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD)));
    }

    private static void type(char c) throws Exception {
        // AWT requires a KEY_TYPED event to carry VK_UNDEFINED as its key code; only the character
        // matters.
        SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new KeyEvent(screen, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                KeyEvent.VK_UNDEFINED, c)));
    }
}
