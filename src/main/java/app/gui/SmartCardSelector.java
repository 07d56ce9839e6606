package app.gui;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.cydavik.smartcard.SmartCardCore;
import com.cydavik.smartcard.SmartCardCoreFactory;

import nn.pp.common.ConnectionParameters;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import platform.core.INotificationEvent;
import platform.core.Messages;
import platform.core.NotificationListener;

/**
 * Select Card Reader of a console window: the smallest dialog lists the card readers of this
 * machine and the chosen one is mounted on the window's port; then the item offers to release it.
 * The smart card core's notifications reach the window's notification dialogs.
 */
class SmartCardSelector implements NotificationListener {
    private final KvmClientFrame frame;
    /**
     * Each selector has its own core, so each console window mounts its own reader.
     */
    private final SmartCardCore core = SmartCardCoreFactory.create(RemoteConsoleLogger.getInstance().getLogger());

    SmartCardSelector(KvmClientFrame frame) {
        this.frame = frame;
        core.setTrustManager(new TrustAllManager());
        core.addNotificationListener(this);
    }

    /**
     * Releases the mounted card reader, or lists the readers and mounts the one chosen, logged in
     * as the window's session is.
     */
    void selectOrRelease() {
        // With a reader mounted, the same item releases it; update then renames the item back to
        // Select.
        if (core.isConnected()) {
            core.release();
            update();
            return;
        }
        List<String> readers = core.getCardReaders();
        // Stops here on an empty list, which also keeps readers.get(0) below from being reached.
        if (readers.isEmpty()) {
            NotificationDialogs.showInfoMessage(frame, Messages.get("No card reader was found on this computer."),
                    Messages.get("Select Card Reader"));
            return;
        }
        // In full screen the dialog is owned by the full-screen frame so that it shows above it.
        Component owner = frame.isFullScreen() ? frame.getFullScreenFrame() : frame;
        Object chosen = JOptionPane.showInputDialog(owner, Messages.get("Card reader:"), Messages.get("Select Card Reader"),
                JOptionPane.PLAIN_MESSAGE, null, readers.toArray(), readers.get(0));
        // Null when the dialog is cancelled; nothing is mounted then.
        if (chosen != null) {
            ConnectionParameters params = frame.getConnectionParams();
            // A null user name is sent as empty, and the RDM session, when there is one, is sent
            // in place of the password.
            core.connect(params.host, params.port, params.secure, params.username != null ? params.username : "",
                    params.rdmSession != null ? params.rdmSession : params.password, (String) chosen);
        }
    }

    boolean isConnected() {
        return core.isConnected();
    }

    void release() {
        core.release();
    }

    /**
     * The item offers to release the mounted reader, or to select one.
     */
    void update() {
        // The chosen text is both the item's name and its tooltip.
        String text = Messages.get(core.isConnected() ? "Release Card Reader" : "Select Card Reader");
        frame.getSmartCardMenuAction().putValue(Action.NAME, text);
        frame.getSmartCardMenuAction().putValue(Action.SHORT_DESCRIPTION, text);
    }

    /**
     * Notifications may follow a change in the reader's state, so the item is refreshed each time.
     */
    public void textNotification(String text) {
        frame.setStatusText(text);
        update();
    }

    public void receivedNotification(INotificationEvent event) {
        update();
        NotificationDialogs.showNotification(frame, event);
    }
}
