/*
 * Checks the console's smart-card feature end to end against a KvmDeviceStandIn. The simulated
 * reader is installed and one console is launched on the device's port, once for the whole class.
 * Each test clicks the tool button or menu item on the Swing event thread. It then checks the
 * report lines the device pushes into the shared queue, and the option-pane messages the console
 * shows. System properties set the reader count and whether the device refuses or quits the mount,
 * and they are cleared after every test.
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
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.CardReaderStandIn;
import standin.KvmDeviceStandIn;

/**
 * Select Card Reader on the device stand-in, with the simulated card reader as this machine's.
 * Its launcher exits the JVM when its last console closes, so the one console stays open.
 */
class SmartCardTest {

    /**
     * Receives each report line from the device through device::add, and expect takes them out in
     * turn; it is static, so every test reads from the same queue.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;
    private static KvmClientFrame console;

    @BeforeAll
    static void openConsole() throws Exception {
        // Installed before the device and console are created.
        CardReaderStandIn.install();
        // Every event the device handles is pushed as a text line into the queue.
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        console = launchConsole(stand.getPort());
    }

    /**
     * Clears every property a test may set, so a refusal, a quit or a zero reader count cannot
     * carry over into the next test.
     */
    @AfterEach
    void settingsBack() {
        System.clearProperty("card.readers");
        System.clearProperty("device.card_refuse");
        System.clearProperty("device.card_quit");
    }

    @Test
    void theChosenReaderIsMountedItsCardAnswersTheDevicesCommandsAndTheItemReleasesIt() throws Exception {
        // The mount is expected to go login, reader mounted with its ATR, two command responses,
        // then a ping, and expect checks these lines in that order.
        mountFromTheToolButton();
        expect(device, "card login admin ok");
        expect(device, "card reader Simulated Reader 0 mounted, ATR 3bfa1800008131fe454a434f5033315632333298");
        // the card's applet is selected; it has no GET DATA
        expect(device, "card response 1 9000");
        expect(device, "card response 2 6d00");
        expect(device, "card ping answered");
        // Once the card is mounted, the menu item's text switches to Release, and waitFor polls
        // until an item with that text appears.
        AbstractButton release = waitFor(() -> item(menu(console, "Smart Card"),
                i -> "Release Card Reader".equals(i.getText())));
        assertTrue(console.isSmartCardConnected());
        // The tool button bound to the same action shows no text, while the menu item does.
        assertNull(button(console, console.getSmartCardMenuAction()).getText());

        // invokeAndWait is used because the release is not expected to open a modal dialog, so the
        // click returns and the next line can be checked right away.
        SwingUtilities.invokeAndWait(release::doClick);
        expect(device, "card released 72020003");
        assertFalse(console.isSmartCardConnected());
        assertEquals("Select Card Reader", release.getText());
    }

    @Test
    void withNoReaderTheDialogSaysSo() throws Exception {
        // A reader count of "0" leaves the reader list empty, so the console shows a message
        // instead of the select dialog.
        System.setProperty("card.readers", "0");
        // invokeLater is used because the click opens a modal dialog, which would block an
        // invokeAndWait until closeMessage closes it.
        SwingUtilities.invokeLater(() -> button(console, console.getSmartCardMenuAction()).doClick());
        assertEquals("No card reader was found on this computer.", closeMessage());
    }

    @Test
    void theDeviceRefusingTheMountShowsItsNotification() throws Exception {
        System.setProperty("device.card_refuse", "true");
        mountFromTheToolButton();
        expect(device, "card reader Simulated Reader 0 refused");
        // Only the prefix is compared, because the rest of the message carries the port, which
        // changes from run to run.
        assertTrue(closeMessage().startsWith("[0x70000002] : Card Reader mounting on Port "));
        assertFalse(console.isSmartCardConnected());
    }

    @Test
    void theDevicesQuitEndsTheSessionAndShowsItsNotification() throws Exception {
        System.setProperty("device.card_quit", "true");
        mountFromTheToolButton();
        expect(device, "card quit");
        assertTrue(closeMessage().startsWith("[0x72020004] : Device cancelled Card Reader connection on Port "));
        assertFalse(console.isSmartCardConnected());
        // After the device quits, the action's name goes back to Select, so the next mount starts
        // from the usual state.
        assertEquals("Select Card Reader", console.getSmartCardMenuAction().getValue(Action.NAME));
    }

    /** Clicks the tool button and takes the one reader the dialog lists. */
    private static void mountFromTheToolButton() throws Exception {
        // invokeLater is used because the select dialog is modal and would block the event-thread
        // task until OK is clicked.
        SwingUtilities.invokeLater(() -> button(console, console.getSmartCardMenuAction()).doClick());
        JDialog select = waitFor(() -> dialogWith(JComboBox.class));
        JComboBox<?> readers = (JComboBox<?>) find(select, JComboBox.class, c -> true);
        // Only the simulated reader should be listed, since card.readers is cleared after each
        // test.
        assertEquals(1, readers.getItemCount());
        // The OK button is found by the look-and-feel's own OK text from UIManager, so the lookup
        // works whatever the locale.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(select, AbstractButton.class,
                b -> UIManager.getString("OptionPane.okButtonText").equals(b.getText()))).doClick());
    }

    /** The message of the option pane dialog that shows, which is then closed. */
    private static String closeMessage() throws Exception {
        // Waits for any dialog that holds a JOptionPane, since the message comes up asynchronously
        // after the click.
        JDialog dialog = waitFor(() -> dialogWith(JOptionPane.class));
        String text = ((JOptionPane) find(dialog, JOptionPane.class, p -> true)).getMessage().toString();
        // Hiding the modal dialog on the event thread lets its blocked show call return, so the
        // click that opened it can finish.
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        return text;
    }
}
