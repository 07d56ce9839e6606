/*
 * Exercises the Keyboard menu's key jobs and the keyboard macro dialogs on one console with the
 * Sun keyboard feature, opened once in @BeforeAll. user.home points at a fresh temporary directory
 * from before the console starts until @AfterAll, so the macro store and DefaultMacroRepository
 * use that home. Tests add macros directly through the console's store with addOrReplace, or
 * through the list, editor, text, keystroke and import dialogs, clicked on the event thread. They
 * then check either the device's key lines, in queue order, or the store's contents. A macro's
 * value joins entries with &&: "p N" presses key N, "r N" releases it and "s N" is a delay. Macros
 * stay in the store from one test to the next.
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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.config.store.DefaultMacroRepository;
import app.config.store.KeyBinding;
import app.gui.dialog.KeyboardMacroEditor;
import app.gui.dialog.KeyboardMacroImportDialog;
import app.gui.dialog.KeyboardMacroListDialog;
import app.gui.dialog.KeystrokeMacroDialog;
import app.gui.dialog.TextEntryDialog;
import app.obmevex.impl.BaseRenderer;
import nn.pp.common.ConsoleContext;
import nn.pp.gui.dialogs.MacroList;
import standin.KvmDeviceStandIn;

/**
 * The Keyboard menu's key jobs and keyboard macros on the device stand-in, whose target has a Sun
 * keyboard. The macros are kept in a home of the test's own. Its launcher exits the JVM when its
 * last console closes, so the one console stays open.
 */
class ConsoleKeyboardMacroTest {

    /**
     * Each line the device reports is appended here; expectKeys matches them in order.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static String home;
    private static KvmClientFrame console;

    @BeforeAll
    static void openConsole() throws Exception {
        // The original home is kept so restoreHome can put it back once all tests have run.
        home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("macros").toString());
        KvmDeviceStandIn stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.21", device::add);
        // Turns on the Sun keyboard feature, which the Sun Key Macros test needs.
        stand.setFeature("sun_keyboard", true);
        console = launchConsole(stand.getPort());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", home);
    }

    @Test
    void ctrlAltDelFromTheToolBarAndTheMenu() throws Exception {
        // The tool bar button and the menu item run the same action, so both must send three
        // presses followed by their releases in reverse order.
        SwingUtilities.invokeAndWait(() -> button(console, console.getCtrlAltDelAction()).doClick());
        expectKeys("54 down", "55 down", "78 down", "78 up", "55 up", "54 up");
        SwingUtilities.invokeAndWait(() -> keyboardItem(i -> i.getAction() == console.getCtrlAltDelAction()).doClick());
        expectKeys("54 down", "55 down", "78 down", "78 up", "55 up", "54 up");
    }

    @Test
    void aMacroBuiltFromTextIsKeptShownInTheMenuWithItsHotkeyAndRunFromThere() throws Exception {
        KeyboardMacroListDialog list = openMacros();
        KeyboardMacroEditor editor = openEditor(list, "Add");
        // invokeLater because the click opens the text dialog; window() then waits for it.
        SwingUtilities.invokeLater(() -> buttonText(editor, "Construct Macro From Text").doClick());
        TextEntryDialog text = window(TextEntryDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextArea) find(text, JTextArea.class, a -> true)).setText("Hi");
            buttonText(text, "OK").doClick();
            ((JTextField) find(editor, JTextField.class, f -> true)).setText("Greeting");
            ((JComboBox<?>) find(editor, JComboBox.class, c -> "No Hot-Key".equals(c.getItemAt(0)))).setSelectedItem("CTRL + ALT + 1");
            // OK on the editor stores the macro; Close on the list lets the menu be rebuilt with
            // it.
            buttonText(editor, "OK").doClick();
            buttonText(list, "Close").doClick();
        });
        // waitFor polls until the menu holds an item named after the new macro.
        JMenuItem greeting = waitFor(() -> (JMenuItem) keyboardItem(i -> "Greeting".equals(i.getText())));
        assertEquals(KeyStroke.getKeyStroke("ctrl alt 1"), greeting.getAccelerator());
        SwingUtilities.invokeAndWait(greeting::doClick);
        // Shift held around the capital H, then I
        expectKeys("41 down", "34 down", "34 up", "41 up", "22 down", "22 up");
        // kept in the store's file, where a new start reads it
        assertEquals("p 41&&p 34&&r 34&&r 41&&p 22&&r 22", new DefaultMacroRepository().find("Greeting").getValue());
    }

    @Test
    void aMacroRunsFromTheListAndByItsHotkeyInTheConsole() throws Exception {
        // Hotkey code 2 is the one the CTRL + ALT + 2 strokes below fire; the macro presses key 59
        // twice with a delay entry between.
        console.getMacroStore().addOrReplace(new KeyBinding("Escape twice", "p 59&&r 59&&s 102&&p 59&&r 59", 2), true);
        ConsoleContext.getInstance().put("HOTKEYMAP", null);
        KeyboardMacroListDialog list = openMacros();
        SwingUtilities.invokeAndWait(() -> {
            ((JList<?>) find(list, JList.class, l -> true)).setSelectedValue("Escape twice", false);
            buttonText(list, "Run").doClick();
            buttonText(list, "Close").doClick();
        });
        // The delay entry sends no line, so only the two press and release pairs arrive.
        expectKeys("59 down", "59 up", "59 down", "59 up");

        Component screen = find(console, BaseRenderer.class, r -> true);
        // Ctrl, Alt and 2 pressed, 2 and Ctrl released: the device has Alt still down
        int[][] strokes = { { KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.CTRL_DOWN_MASK },
                { KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK },
                { KeyEvent.KEY_PRESSED, KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK },
                { KeyEvent.KEY_RELEASED, KeyEvent.VK_2, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK },
                { KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, KeyEvent.ALT_DOWN_MASK },
                { KeyEvent.KEY_RELEASED, KeyEvent.VK_ALT, 0 } };
        // Each row is {event id, key code, modifiers}, dispatched on the event thread with a left
        // key location.
        for (int[] stroke : strokes) {
            SwingUtilities.invokeAndWait(() -> screen.dispatchEvent(new KeyEvent(screen, stroke[0],
                    System.currentTimeMillis(), stroke[2], stroke[1], KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT)));
        }
        // the macro plays once Ctrl and Alt are up on the device, and no 2 reaches it
        expectKeys("54 down", "55 down", "54 up", "55 up", "59 down", "59 up", "59 down", "59 up");
    }

    @Test
    void everyKeyOfAMacroSurvivesTheEditorAndAMacroIsRenamedAndRemoved() throws Exception {
        // each key of the device pressed and released, and each delay
        List<Integer> delays = Arrays.asList(102, 103, 104, 111, 113, 133);
        // Entries are joined by && with none before the first; the six delay numbers become "s N"
        // entries and every other key 0 to 137 a "p N&&r N" pair, e.g. key 0 gives "p 0&&r 0" and
        // key 102 gives "s 102".
        StringBuilder all = new StringBuilder();
        for (int key = 0; key < 138; key++) {
            all.append(key > 0 ? "&&" : "").append(delays.contains(key) ? "s " + key : "p " + key + "&&r " + key);
        }
        // Code -1 gives the macro no hotkey.
        console.getMacroStore().addOrReplace(new KeyBinding("Every key", all.toString(), -1), true);
        KeyboardMacroListDialog list = openMacros();
        SwingUtilities.invokeAndWait(() -> ((JList<?>) find(list, JList.class, l -> true)).setSelectedValue("Every key", false));
        KeyboardMacroEditor editor = openEditor(list, "Modify");
        // invokeLater lets this thread go on to poll the store instead of waiting for OK's
        // handler.
        SwingUtilities.invokeLater(() -> {
            ((JTextField) find(editor, JTextField.class, f -> true)).setText("All keys");
            buttonText(editor, "OK").doClick();
        });
        // Renaming must keep every entry exactly as it was and leave nothing under the old name.
        assertEquals(all.toString(), waitFor(() -> console.getMacroStore().find("All keys")).getValue());
        assertNull(console.getMacroStore().find("Every key"));

        SwingUtilities.invokeAndWait(() -> ((JList<?>) find(list, JList.class, l -> true)).setSelectedValue("All keys", false));
        // Remove asks for confirmation first, so this thread waits for that dialog rather than for
        // the click.
        SwingUtilities.invokeLater(() -> buttonText(list, "Remove").doClick());
        JDialog confirm = waitFor(() -> dialogWith(JOptionPane.class));
        assertTrue(((JOptionPane) find(confirm, JOptionPane.class, p -> true)).getMessage().toString().contains("All keys"));
        // The Yes label comes from UIManager, so it matches the look and feel's text.
        SwingUtilities.invokeAndWait(() -> buttonText(confirm, UIManager.getString("OptionPane.yesButtonText")).doClick());
        waitFor(() -> console.getMacroStore().find("All keys") == null ? true : null);
        SwingUtilities.invokeAndWait(() -> buttonText(list, "Close").doClick());
    }

    @Test
    void removingTheLastReleaseOfAKeyPressedTwiceDropsTheSecondPressAndKeepsTheFirstPair() throws Exception {
        console.getMacroStore().addOrReplace(new KeyBinding("Twice", "p 54&&r 54&&p 54&&r 54", -1), true);
        KeyboardMacroListDialog list = openMacros();
        SwingUtilities.invokeAndWait(() -> ((JList<?>) find(list, JList.class, l -> true)).setSelectedValue("Twice", false));
        KeyboardMacroEditor editor = openEditor(list, "Modify");
        // The editor's sequence list is found by its four entries: press, release, press, release
        // of key 54.
        JList<?> sequence = (JList<?>) find(editor, JList.class, l -> l.getModel().getSize() == 4);
        List<Object> pair = Arrays.asList(sequence.getModel().getElementAt(0), sequence.getModel().getElementAt(1));
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Removing the last release must also drop the second press, leaving 2 entries
                // equal to the first pair.
                sequence.setSelectedIndex(3);
                buttonText(editor, "Remove").doClick();
            });
            assertEquals(2, sequence.getModel().getSize());
            assertEquals(pair, Arrays.asList(sequence.getModel().getElementAt(0), sequence.getModel().getElementAt(1)));
        } finally {
            // Cancel runs in finally so the stored macro stays unchanged and both dialogs close
            // even when an assertion fails.
            SwingUtilities.invokeAndWait(() -> {
                buttonText(editor, "Cancel").doClick();
                buttonText(list, "Close").doClick();
            });
        }
    }

    @Test
    void theEditorRecordsKeystrokesAndRefusesAMacroWithoutAName() throws Exception {
        KeyboardMacroListDialog list = openMacros();
        KeyboardMacroEditor editor = openEditor(list, "Add");
        SwingUtilities.invokeLater(() -> buttonText(editor, "Construct Macro From Keystrokes").doClick());
        KeystrokeMacroDialog record = window(KeystrokeMacroDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            JTextArea area = (JTextArea) find(record, JTextArea.class, a -> true);
            long when = System.currentTimeMillis();
            // F1 is pressed and released, then Right Shift only pressed; the editor must list the
            // three steps in order, naming the shift side.
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
                area.dispatchEvent(new KeyEvent(area, id, when, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_STANDARD));
            }
            area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED,
                    KeyEvent.KEY_LOCATION_RIGHT));
            buttonText(record, "OK").doClick();
        });
        JList<?> sequence = (JList<?>) find(editor, JList.class, l -> l.getModel().getSize() == 3);
        assertEquals("Press F1", sequence.getModel().getElementAt(0));
        assertEquals("Release F1", sequence.getModel().getElementAt(1));
        assertEquals("Press Right Shift", sequence.getModel().getElementAt(2));

        // OK without a name is refused with a message dialog, so the click runs later while this
        // thread waits for that dialog.
        SwingUtilities.invokeLater(() -> buttonText(editor, "OK").doClick());
        JDialog refused = waitFor(() -> dialogWith(JOptionPane.class));
        assertEquals("The macro must have a name.", ((JOptionPane) find(refused, JOptionPane.class, p -> true)).getMessage());
        SwingUtilities.invokeAndWait(() -> {
            // The message dialog is disposed before Cancel, then the list is closed so later tests
            // open fresh dialogs.
            refused.dispose();
            buttonText(editor, "Cancel").doClick();
            buttonText(list, "Close").doClick();
        });
    }

    @Test
    void anImportAsksAboutADuplicateRenamesItAndKeepsTheHotkeysOfTheMacrosThere() throws Exception {
        // An existing macro named Duplicate holds hotkey 4, the same name and hotkey as one in the
        // import file.
        console.getMacroStore().addOrReplace(new KeyBinding("Duplicate", "p 60&&r 60", 4), true);
        File file = new File(System.getProperty("user.home"), "import.xml");
        // Each && in a macro's value is escaped as &amp;&amp; in the XML.
        Files.write(file.toPath(), ("<keyboardMacros version=\"3\"><macro name=\"Duplicate\" hotkey=\"4\">p 61&amp;&amp;r 61</macro>"
                + "<macro name=\"Imported\" hotkey=\"-1\">p 62&amp;&amp;r 62</macro></keyboardMacros>").getBytes("UTF-8"));
        KeyboardMacroListDialog list = openMacros();
        SwingUtilities.invokeLater(() -> buttonText(list, "Import...").doClick());
        // invokeLater above leaves this thread free to wait for the file chooser; approveSelection
        // accepts the file as if chosen.
        JFileChooser chooser = (JFileChooser) find(waitFor(() -> dialogWith(JFileChooser.class)), JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        KeyboardMacroImportDialog importer = window(KeyboardMacroImportDialog.class);
        SwingUtilities.invokeLater(() -> {
            buttonText(importer, "Select All").doClick();
            buttonText(importer, "OK").doClick();
        });
        JDialog question = waitFor(() -> dialogWith(JOptionPane.class));
        assertTrue(((JOptionPane) find(question, JOptionPane.class, p -> true)).getMessage().toString().contains("Duplicate"));
        SwingUtilities.invokeLater(() -> buttonText(question, "Rename").doClick());
        // Returns null until a text-field dialog other than the question appears, so the question
        // is never mistaken for the rename prompt.
        JDialog rename = waitFor(() -> dialogWith(JTextField.class) != question ? dialogWith(JTextField.class) : null);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(rename, JTextField.class, f -> true)).setText("Renamed");
            buttonText(rename, "OK").doClick();
        });
        // The import dialog closes once all selected macros are stored.
        waitFor(() -> importer.isShowing() ? null : true);
        assertEquals("p 62&&r 62", console.getMacroStore().find("Imported").getValue());
        assertEquals("p 60&&r 60", console.getMacroStore().find("Duplicate").getValue());
        // the hotkey stays with the macro that had it
        assertEquals("p 61&&r 61", console.getMacroStore().find("Renamed").getValue());
        // The renamed import loses its hotkey (-1), while the existing Duplicate keeps 4 along
        // with its old value.
        assertEquals(-1, console.getMacroStore().find("Renamed").getCode());
        assertEquals(4, console.getMacroStore().find("Duplicate").getCode());
        // Polls until the list's model, as text, shows the renamed macro.
        waitFor(() -> ((JList<?>) find(list, JList.class, l -> true)).getModel().toString().contains("Renamed") ? true : null);
        SwingUtilities.invokeAndWait(() -> buttonText(list, "Close").doClick());
    }

    @Test
    void aSunKeyMacroSendsItsKeyAndTheCimLanguageTheDeviceDoesNotOfferIsHidden() throws Exception {
        // This device does not offer the CIM language, so that item must end up hidden.
        waitFor(() -> keyboardItem(i -> i.getAction() == console.getCimLanguageAction()).isVisible() ? null : true);
        // The Sun Key Macros submenu exists because of the Sun keyboard feature; its STOP item
        // sends key 117.
        JMenu sun = waitFor(() -> (JMenu) keyboardItem(i -> "Sun Key Macros".equals(i.getText())));
        SwingUtilities.invokeAndWait(() -> item(sun, i -> "Sun Key: STOP".equals(i.getText())).doClick());
        expectKeys("117 down", "117 up");
    }

    @Test
    void sendKeysTypesTheTextOnTheDevice() throws Exception {
        SwingUtilities.invokeLater(() -> keyboardItem(i -> i.getAction() == console.getSendKeysAction()).doClick());
        TextEntryDialog text = window(TextEntryDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextArea) find(text, JTextArea.class, a -> true)).setText("ok");
            buttonText(text, "OK").doClick();
        });
        // Lower-case "ok" is typed as two unshifted press and release pairs, keys 23 and 36.
        expectKeys("23 down", "23 up", "36 down", "36 up");
    }

    @Test
    void infoNamesTheFileThatKeepsTheMacros() throws Exception {
        SwingUtilities.invokeLater(() -> keyboardItem(i -> i.getAction() == console.getInfoAction()).doClick());
        JDialog info = waitFor(() -> dialogWith(JOptionPane.class));
        // The info dialog's message must contain the store's source name.
        assertTrue(((JOptionPane) find(info, JOptionPane.class, p -> true)).getMessage().toString()
                .contains(console.getMacroStore().getSourceName()));
        SwingUtilities.invokeAndWait(info::dispose);
    }

    @Test
    void aKeyNumberWithoutAKeyHasNoVirtualKey() {
        // A key number with no key behind it maps to -1 rather than a virtual key.
        assertEquals(-1, console.getKeyMappings().getVirtualKey((short) 9999, Locale.US));
    }

    private static void expectKeys(String... keys) throws InterruptedException {
        for (String key : keys) {
            // Each expected key must be the next matching device line.
            expect(device, "key " + key);
        }
    }

    private static AbstractButton keyboardItem(java.util.function.Predicate<JMenuItem> test) {
        return item(menu(console, "Keyboard"), test);
    }

    private static AbstractButton buttonText(Container root, String text) {
        // Matches a button by exactly equal text.
        return (AbstractButton) find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static KeyboardMacroListDialog openMacros() throws Exception {
        // invokeLater because the click opens the list dialog; window() then waits for it to
        // appear.
        SwingUtilities.invokeLater(() -> keyboardItem(i -> i.getAction() == console.getMacrosAction()).doClick());
        return window(KeyboardMacroListDialog.class);
    }

    private static KeyboardMacroEditor openEditor(KeyboardMacroListDialog list, String button) throws Exception {
        // The named list button, Add or Modify, opens the editor; window() waits for it.
        SwingUtilities.invokeLater(() -> buttonText(list, button).doClick());
        return window(KeyboardMacroEditor.class);
    }
}
