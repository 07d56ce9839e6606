/*
 * Checks the console's Virtual Media menu against a KvmDeviceStandIn, launched once for the class;
 * setup waits until the console holds the device's remote ISO list. Each test opens a dialog by
 * queuing a menu-item click on the Swing event thread, fills in fields and clicks buttons found by
 * their text. It then matches the device's report lines in the shared queue and the titles and
 * texts of the messages shown. Most tests end by waiting for the CD item to read "Connect
 * CD-ROM/ISO..." again, and those that change the device's media state restore it in finally
 * blocks.
 */
package app.gui;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.gui.dialog.ConnectionDialog;
import app.gui.dialog.DriveDialog;
import app.gui.dialog.MediaDialogBase;
import app.gui.dialog.VirtualMediaDialog;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.talretro.RedirectableObject;
import platform.core.Codes;
import standin.KvmDeviceStandIn;

/**
 * The Virtual Media menu on the device stand-in (01.26, which tells its drive slots): ISO images
 * and the device's remote images connected and disconnected, and the drive dialog. The launcher
 * exits the JVM when its last console closes, so the one console stays open.
 */
class VirtualMediaTest {

    /**
     * Filled by the device through device::add; it is static and shared by all tests, so stale
     * lines must be consumed or cleared.
     */
    private static final BlockingQueue<String> device = new LinkedBlockingQueue<String>();
    private static KvmDeviceStandIn stand;
    private static KvmClientFrame console;
    /**
     * A static TempDir is created once for the class, so every image file the tests write lives in
     * one directory.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void openConsole() throws Exception {
        stand = new KvmDeviceStandIn(0, "admin", "secret", 64, 48, 5, "01.26", device::add);
        console = launchConsole(stand.getPort());
        // waitFor treats null as "not yet" and keeps polling until the remote list is non-empty.
        waitFor(() -> console.getRemoteIsoList().isEmpty() ? null : true);
    }

    /** An image file holding an ISO 9660 primary volume descriptor with the volume name. */
    static File iso(String name, String volume) throws Exception {
        // Eighteen 2048-byte sectors make 36864 bytes, enough to hold sector 16, where ISO 9660
        // puts the first volume descriptor at byte 32768.
        byte[] data = new byte[18 * 2048];
        int descriptor = 16 * 2048;
        // Descriptor type 1 marks a primary volume descriptor, followed by the standard identifier
        // "CD001" in bytes 1 to 5.
        data[descriptor] = 1;
        System.arraycopy("CD001".getBytes(StandardCharsets.ISO_8859_1), 0, data, descriptor + 1, 5);
        data[descriptor + 6] = 1;
        // The name is padded with spaces to 32 characters, and only the first 32 bytes are copied
        // to the volume identifier field at offset 40, so longer names are cut.
        byte[] id = String.format("%-32s", volume).getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(id, 0, data, descriptor + 40, 32);
        return Files.write(dir.resolve(name), data).toFile();
    }

    /**
     * The CD item is found by its action rather than its text, because its text switches between
     * Connect and Disconnect.
     */
    private static AbstractButton cdItem() {
        return item(menu(console, "Virtual Media"), i -> i.getAction() == console.getConnectCdAction());
    }

    /** Clicks the menu item (a modal dialog may open) and waits for the dialog of the class. */
    private static <T extends MediaDialogBase> T open(AbstractButton item, Class<T> type) throws Exception {
        // Queued with invokeLater, because a modal dialog would block the event thread until it
        // closes; window then waits for the dialog of that class.
        SwingUtilities.invokeLater(item::doClick);
        return window(type);
    }

    private static void click(JDialog dialog, String text) throws Exception {
        // Queued with invokeLater, because the click may open a modal message that the test thread
        // must close itself.
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(dialog, AbstractButton.class,
                b -> text.equals(b.getText()))).doClick());
    }

    /** The message shown now, closed: its title and text. */
    private static String closeMessage() throws Exception {
        JDialog message = waitFor(() -> dialogWith(JOptionPane.class));
        // A JOptionPane with a null message turns into "null" here, which is why the success
        // checks expect "Successfully Connected: null".
        String text = message.getTitle() + ": " + ((JOptionPane) find(message, JOptionPane.class, p -> true)).getMessage();
        SwingUtilities.invokeAndWait(() -> message.setVisible(false));
        return text;
    }

    /** Opens Connect CD-ROM/ISO and asks for the image file. */
    private static VirtualMediaDialog chooseImage(File image) throws Exception {
        VirtualMediaDialog dialog = open(cdItem(), VirtualMediaDialog.class);
        click(dialog, "ISO Image");
        // The path field is only enabled once the ISO Image option is chosen, so this waits for an
        // enabled text field.
        JTextField path = waitFor(() -> (JTextField) find(dialog, JTextField.class, f -> f.isEnabled()));
        SwingUtilities.invokeAndWait(() -> path.setText(image.getPath()));
        click(dialog, "OK");
        return dialog;
    }

    private static void waitForCdItem(String text) throws Exception {
        waitFor(() -> text.equals(cdItem().getText()) ? true : null);
    }

    @Test
    void twoIsoImagesOneAfterTheOtherAreReadByTheDeviceAndDisconnected() throws Exception {
        // Two images in a row show that a new connect still works after a disconnect.
        for (String volume : new String[] { "FIRST", "SECOND" }) {
            File image = iso(volume.toLowerCase() + ".iso", volume);
            chooseImage(image);
            expect(device, "media volume " + volume);
            assertEquals("Successfully Connected: null", closeMessage());
            waitForCdItem("Disconnect " + image.getName());

            // While an image is connected, the same item disconnects it, and no modal dialog is
            // expected, so invokeAndWait is safe here.
            SwingUtilities.invokeAndWait(cdItem()::doClick);
            expect(device, "media quit");
            waitForCdItem("Connect CD-ROM/ISO...");
        }
    }

    @Test
    void aFileThatIsNotAnIsoImageIsRefusedByTheDialog() throws Exception {
        // Drops lines left by earlier tests, so the final check only sees what this test causes.
        device.clear();
        // 4096 zero bytes are shorter than sector 16, so there is no CD001 descriptor to find.
        File other = Files.write(dir.resolve("disk.img"), new byte[4096]).toFile();
        VirtualMediaDialog dialog = chooseImage(other);
        assertEquals("Error: Map Virtual Media CD/ISO Image: The file you selected is not a valid ISO file.",
                closeMessage());
        click(dialog, "Cancel");
        // Waits until the dialog is hidden, so any media traffic the cancel caused would already
        // be in the queue.
        waitFor(() -> dialog.isShowing() ? null : true);
        assertTrue(device.stream().noneMatch(line -> line.startsWith("media")), device.toString());
    }

    @Test
    void theDevicesEndOfTheMediaResetsTheMenuAndGivesTheImageBack() throws Exception {
        File image = iso("third.iso", "THIRD");
        chooseImage(image);
        expect(device, "media volume THIRD");
        closeMessage();
        waitForCdItem("Disconnect third.iso");

        // The console answers this device notification with a Disconnected message and a media
        // quit to the device.
        stand.sendNotification(Codes.code302055433);
        assertEquals("Disconnected: null", closeMessage());
        expect(device, "media quit");
        waitForCdItem("Connect CD-ROM/ISO...");
    }

    @Test
    void theDevicesQuitAfterTheSlotsMovedGivesTheImageBack() throws Exception {
        File image = iso("fifth.iso", "FIFTH");
        VirtualMediaDialog dialog = open(cdItem(), VirtualMediaDialog.class);
        // The slots are moved while the dialog is open, and the console must pick up the new CD
        // slot before the mapping is tried.
        stand.getMedia().setSlots(1, 0);
        stand.sendMediaSlots();
        waitFor(() -> console.getCdSlot() == 1 ? true : null);
        // With quit set, the device cancels the mapping, which the console reports with two
        // messages, closed one after another.
        stand.getMedia().setQuit(true);
        try {
            click(dialog, "ISO Image");
            JTextField path = waitFor(() -> (JTextField) find(dialog, JTextField.class, f -> f.isEnabled()));
            SwingUtilities.invokeAndWait(() -> path.setText(image.getPath()));
            click(dialog, "OK");
            expect(device, "media cancelled");
            closeMessage();
            closeMessage();
            waitForCdItem("Connect CD-ROM/ISO...");
            assertFalse(console.getVmCores().get(0).isConnected());
        } finally {
            stand.getMedia().setQuit(false);
            stand.getMedia().setSlots(0, 1);
            stand.sendMediaSlots();
        }
    }

    @Test
    void aRemoteImageOfTheDevicesListIsMountedAndUnmounted() throws Exception {
        VirtualMediaDialog dialog = open(cdItem(), VirtualMediaDialog.class);
        click(dialog, "Remote Server ISO Image");
        // The list shows the device's paths without their "files:" prefix, and this waits until it
        // is enabled and filled.
        JComboBox<?> images = waitFor(() -> (JComboBox<?>) find(dialog, JComboBox.class,
                c -> c.isEnabled() && "/images/tools.iso".equals(c.getItemAt(0))));
        assertEquals("/images/install.iso", images.getItemAt(1));
        // With the remote option chosen, the one enabled text field is the user name.
        JTextField user = (JTextField) find(dialog, JTextField.class, f -> f.isEnabled());
        SwingUtilities.invokeAndWait(() -> user.setText("guest"));
        click(dialog, "OK");
        expect(device, "mount files:/images/tools.iso slot 0 as guest ok");
        assertEquals("Successfully Connected: null", closeMessage());
        waitForCdItem("Disconnect /images/tools.iso");

        SwingUtilities.invokeAndWait(cdItem()::doClick);
        expect(device, "unmount files:/images/tools.iso slot 0 as guest ok");
        waitForCdItem("Connect CD-ROM/ISO...");
    }

    @Test
    void aRemoteImageTheDeviceFailsToMountIsReportedAndTheMenuStays() throws Exception {
        VirtualMediaDialog dialog = open(cdItem(), VirtualMediaDialog.class);
        click(dialog, "Remote Server ISO Image");
        waitFor(() -> find(dialog, JComboBox.class, c -> c.isEnabled() && c.getItemCount() > 0));
        // The device's list changes after the dialog has loaded, so the selected tools.iso is no
        // longer on it and the mount fails.
        stand.getMedia().setImages("files:/images/other.iso");
        try {
            click(dialog, "OK");
            // No user was typed, so the device reports an empty user between the two spaces.
            expect(device, "mount files:/images/tools.iso slot 0 as  failed");
            String message = closeMessage();
            assertTrue(message.startsWith("Error: [0x30010001] : Virtual Media mounting on Port"), message);
        } finally {
            stand.getMedia().setImages("files:/images/tools.iso,files:/images/install.iso");
        }
        click(dialog, "Cancel");
        waitFor(() -> dialog.isShowing() ? null : true);
        assertEquals("Connect CD-ROM/ISO...", cdItem().getText());
    }

    @Test
    void connectDriveOffersTheDrivesTheEnumeratorFinds() throws Exception {
        AbstractButton driveItem = item(menu(console, "Virtual Media"), i -> i.getAction() == console.getConnectDriveAction());
        DriveDialog dialog = open(driveItem, DriveDialog.class);
        JComboBox<?> list = (JComboBox<?>) find(dialog, JComboBox.class, c -> true);
        // Both lists are compared through toString, so the combo must offer exactly the drives
        // discover returns, in the same order.
        assertEquals(RedirectableObject.discover(RemoteConsoleLogger.getInstance().getLogger()).toString(),
                IntStream.range(0, list.getItemCount()).mapToObj(list::getItemAt).collect(Collectors.toList()).toString());
        AbstractButton readOnly = (AbstractButton) find(dialog, AbstractButton.class, b -> "Read-Only".equals(b.getText()));
        assertTrue(readOnly.isEnabled());
        click(dialog, "Cancel");
        waitFor(() -> dialog.isShowing() ? null : true);
    }

    @Test
    void aConnectionDialogDisposedBeforeItsTurnOnTheEventThreadIsNotShown() throws Exception {
        JDialog owner = new JDialog();
        // A one-element array lets the event-thread lambda hand the dialog back to the test
        // thread.
        ConnectionDialog[] dialog = new ConnectionDialog[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Created and disposed in the same event-thread task, before any later event could
                // show it.
                dialog[0] = new ConnectionDialog(owner, true);
                dialog[0].dispose();
            });
            // An empty task flushes everything queued before it, so a deferred show would already
            // have run before the check.
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(dialog[0].isShowing());
        } finally {
            dialog[0].dispose();
            owner.dispose();
        }
    }

    @Test
    void onWindowsConnectDriveIsNotOfferedAsOnAUnixLikeSystem() throws Exception {
        AbstractButton driveItem = item(menu(console, "Virtual Media"), i -> i.getAction() == console.getConnectDriveAction());
        RemoteConsoleMenuBar bar = (RemoteConsoleMenuBar) console.getJMenuBar();
        // Saved so the finally block can restore the real name, which other code in the same JVM
        // reads.
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            // The menu is updated on the event thread, where it reads os.name again.
            SwingUtilities.invokeAndWait(bar::updateVirtualMediaMenus);
            assertFalse(driveItem.isEnabled());
            assertEquals("The Virtual Media Menu function is not supported on this platform.", driveItem.getToolTipText());
        } finally {
            System.setProperty("os.name", os);
            // Updating again after restoring re-enables the item, which the check after the block
            // relies on.
            SwingUtilities.invokeAndWait(bar::updateVirtualMediaMenus);
        }
        assertTrue(driveItem.isEnabled());
    }
}
