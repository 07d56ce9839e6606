/*
 * Lets the user pick a local drive and a read-only choice, then attaches the drive through the
 * virtual media core held for the frame's drive slot. The constructor wires a media listener to
 * that core and a notification listener to the ObmeVex. mountMedia checks the drive list, saves
 * the read-only choice and starts the attach; the lock-change callback then hides the dialog and
 * reports success.
 */
package app.gui.dialog;

import java.awt.Frame;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import platform.core.Codes;
import platform.core.INotificationEvent;
import platform.core.Messages;
import app.config.ConfigRegistry;
import app.gui.KvmClientFrame;
import app.gui.Util;
import nn.pp.common.ui.helpers.BackgroundTask;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.gui.dialogs.OptionDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.ObmeVex;
import nn.pp.talretro.NoOpVirtualMediaListener;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;

/**
 * Connect Drive: lends one of the local drives to the device's drive slot, read-only or, where
 * the port allows it, read-write.
 */
public class DriveDialog extends MediaDialogBase {
    private final JCheckBox readOnlyBox;
    private RedirectableObject chosen;

    public DriveDialog(KvmClientFrame clientFrame, ObmeVex obmeVex, Frame parent) {
        super(clientFrame, obmeVex, Messages.get("Map Virtual Media Drive"), true, parent);
        talreTro = parentFrame.getVmCores().get(parentFrame.getDriveSlot());
        // Without read-write permission on the current port the box is checked and disabled; with
        // it, the box starts from the saved read-only option.
        boolean writeAllowed = parentFrame.getCurrentPort().getVmPermission() == IKvmPort.VmPermission.READWRITE;
        readOnlyBox = new JCheckBox(Messages.get("Read-Only"),
                !writeAllowed || ConfigRegistry.getInstance().getOptions().isReadOnly());
        readOnlyBox.setEnabled(writeAllowed);

        mediaListener = new NoOpVirtualMediaListener() {
            @Override
            public void receivedNotification(INotificationEvent notification) {
                NotificationDialogs.showNotification(parentFrame, notification);
                // A quit or error notice ends the media session and resets the dialog's media
                // state, after the notice has been shown.
                if (notification.isQuit() || notification.isError()) {
                    talreTro.disconnect(true);
                    resetMediaState();
                }
            }

            @Override
            public void onMediaChanged(boolean out) {
                // Only the media going out is handled: the drive menu status is cleared, a
                // disconnect message shown and the dialog disposed.
                if (out) {
                    parentFrame.setDriveMenuStatus(null);
                    parentFrame.showDisconnectMessage(false);
                    dispose();
                }
            }

            @Override
            public void onLockChanged(boolean locked) {
                // chosen is set by mountMedia before the attach starts, so its name is there for
                // the menu status here.
                setVisible(false);
                parentFrame.setDriveMenuStatus(chosen.getName());
                NotificationDialogs.showMessage(parentFrame, Util.connectedMessage, Messages.get("Successfully Connected"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        };
        // the device ended the virtual media
        coreListener = new CoreEventListener() {
            public void receivedNotification(INotificationEvent notification) {
                int code = notification.getErrorCode();
                // Only error codes from code302055433 to code302055436 inclusive clear the drive
                // status and close the session.
                if (code >= Codes.code302055433 && code <= Codes.code302055436) {
                    parentFrame.setDriveMenuStatus(null);
                    closeSession();
                }
            }
        };
        talreTro.setMediaListener(mediaListener);
        talreTro.addMediaListener(mediaListener, 7);
        this.obmeVex.addNotificationListener(coreListener);
    }

    public List<RedirectableObject> getCdromDrives() {
        return RedirectableObject.discover(RemoteConsoleLogger.getInstance().getLogger());
    }

    protected void registerListeners() {
    }

    protected JComponent buildContentPanel() {
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel(Messages.get("Local Drive:")));
        panel.add(createDrivePanel(false));
        panel.add(readOnlyBox);
        layoutPanel(panel, true);
        return wrapContent(panel, 1);
    }

    protected boolean validateInput() {
        // With no local drives found, a message is shown and mountMedia stops before setting
        // chosen.
        if (drives.isEmpty()) {
            OptionDialogs.showDialogMessage(this, Messages.get("No drive found to connect."));
            return false;
        }
        return true;
    }

    protected void onReset() {
    }

    protected void mountMedia() {
        if (!validateInput()) {
            return;
        }
        chosen = drives.get(driveList.getSelectedIndex());
        final boolean writable = !readOnlyBox.isSelected();
        // The read-only option is saved only when the user could change the box, so a port without
        // write permission leaves the saved value as it was.
        if (readOnlyBox.isEnabled()) {
            ConfigRegistry.getInstance().getOptions().setReadOnly(!writable);
        }
        // attachMedia runs inside a BackgroundTask, and the ConnectionDialog is created once
        // execute() has returned.
        new BackgroundTask() {
            public Object compute() {
                attachMedia(chosen, writable);
                return null;
            }
        }.execute();
        connectionDialog = new ConnectionDialog(this, true);
    }
}
