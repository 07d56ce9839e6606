package app.gui.dialog;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import app.gui.KvmClientFrame;
import app.gui.TrustAllManager;
import nn.pp.common.ConnectionParameters;
import nn.pp.common.ui.helpers.LayoutHelper;
import nn.pp.gui.dialogs.OptionDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.ObmeVex;
import nn.pp.talretro.NoOpVirtualMediaListener;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

/**
 * Base of the dialogs that connect virtual media: the list of local drives, OK to mount and
 * Cancel, and the mount itself, run by the subclass off the event thread while the connection
 * dialog shows. The subclass sets the slot's core and its listeners; the results come through
 * them.
 */
public abstract class MediaDialogBase extends BaseDialog {
    private static final int SPACING = 5;

    protected KvmClientFrame parentFrame;
    protected ObmeVex obmeVex;
    protected TalreTro talreTro;
    /** The session's virtual media events and notifications. */
    protected CoreEventListener coreListener;
    /** The core's notifications and media events. */
    protected NoOpVirtualMediaListener mediaListener;
    protected JComboBox driveList;
    protected List<RedirectableObject> drives;
    protected JDialog connectionDialog;

    public MediaDialogBase(KvmClientFrame clientFrame, ObmeVex obmeVex, String title, boolean modal, Frame parent)
            throws HeadlessException {
        super(parent, title, modal);
        this.parentFrame = clientFrame;
        this.obmeVex = obmeVex;
        // This runs before the subclass's constructor body, so getCdromDrives must not depend on
        // fields the subclass sets there.
        drives = getCdromDrives();
        driveList = new JComboBox(drives.toArray());
        // With no drives the list stays disabled.
        driveList.setEnabled(!drives.isEmpty());
    }

    /**
     * The local drives the dialog offers.
     */
    public abstract List<RedirectableObject> getCdromDrives();

    protected abstract void registerListeners();

    protected abstract JComponent buildContentPanel();

    protected abstract boolean validateInput();

    protected abstract void onReset();

    protected abstract void mountMedia();

    protected JComponent createContent() {
        return buildContentPanel();
    }

    protected void addListeners() {
        registerListeners();
    }

    protected void onOk() {
        mountMedia();
    }

    /**
     * Cancel stops listening before the dialog goes.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            // talreTro, mediaListener and coreListener must be set by the subclass before Cancel
            // can be pressed.
            stopListening();
        }
        super.actionPerformed(e);
    }

    /**
     * While a mount runs, OK and Cancel wait; when it ends the connection dialog goes.
     */
    protected void showOkCancel(boolean waiting) {
        // The buttons exist only once the row is built; cancelButton is taken to be there whenever
        // okButton is.
        if (okButton != null) {
            okButton.setEnabled(!waiting);
            cancelButton.setEnabled(!waiting);
        }
        // The connection dialog goes only when the wait ends, not when it begins.
        if (!waiting && connectionDialog != null) {
            connectionDialog.dispose();
        }
    }

    /**
     * The dialog is ready for another try.
     */
    protected void resetMediaState() {
        showOkCancel(false);
        onReset();
    }

    /**
     * The menu's name of a remote image.
     */
    protected String menuLabelFor(String image) {
        return image;
    }

    /**
     * The menu's name of the local medium chosen.
     */
    protected String defaultMenuLabel() {
        RedirectableObject medium = parentFrame.getSelectedMedia();
        // With no medium chosen the label is empty.
        return medium != null ? medium.getName() : "";
    }

    /**
     * The session is over: the slot's core gives its medium back, the dialog stops listening and
     * goes.
     */
    public void closeSession() {
        talreTro.disconnect(false);
        stopListening();
        dispose();
    }

    private void stopListening() {
        talreTro.setMediaListener(null);
        talreTro.removeMediaListener(mediaListener);
        obmeVex.removeVirtualMediaInfoListener(coreListener);
        obmeVex.removeNotificationListener(coreListener);
    }

    /**
     * The drive list, indented under its choice or not.
     */
    protected JComponent createDrivePanel(boolean indented) {
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(driveList);
        LayoutHelper.makeCompactGrid(panel, 1, 1, indented ? 20 : 0, 0, 10, SPACING);
        return panel;
    }

    /**
     * The panel's parts one below the other, or side by side.
     */
    protected void layoutPanel(JPanel panel, boolean vertical) {
        int parts = panel.getComponentCount();
        // Vertical, three parts give a grid of three rows and one column; otherwise they give one
        // row of three.
        LayoutHelper.makeCompactGrid(panel, vertical ? parts : 1, vertical ? 1 : parts, 0, 0, 0, SPACING);
    }

    /**
     * The content with a margin of the steps of the spacing.
     */
    protected JComponent wrapContent(JPanel content, int margin) {
        // A margin of 2 with SPACING 5 gives 2 * 5 * 2 = 20 pixels on each side.
        int inset = 2 * SPACING * margin;
        content.setBorder(BorderFactory.createEmptyBorder(inset, inset, inset, inset));
        return content;
    }

    /**
     * Lends the medium to the device through the slot's core, logged in as the session is; run
     * off the event thread. A refusal comes as the core's notification, success as its lock
     * state; a failure here is shown.
     */
    protected void attachMedia(RedirectableObject medium, boolean writable) {
        // This must run off the event thread, because invokeAndWait called on that thread throws
        // an Error.
        waitingOnEventThread();
        ConnectionParameters params = parentFrame.getConnectionParams();
        try {
            // A missing user name is sent as empty, and an rdmSession replaces the password when
            // present. The slot number is this core's position in the frame's list of cores.
            talreTro.connect(params.host, params.port, params.secure, params.username != null ? params.username : "",
                    params.rdmSession != null ? params.rdmSession : params.password, parentFrame.getVmCores().indexOf(talreTro),
                    new TrustAllManager());
            // The medium is lent only if the connection took; otherwise nothing more happens here.
            if (talreTro.isConnected()) {
                talreTro.redirect(medium, writable, TalreTro.LockFailBehavior.ASK);
            }
        } catch (IOException | VirtualMediaException e) {
            failed(e);
        }
    }

    /**
     * Asks the device to mount the remote image; its answer comes to the core listener.
     */
    protected void attachMedia(MountResult request) {
        waitingOnEventThread();
        try {
            obmeVex.sendMountRequest(request);
        } catch (IOException e) {
            failed(e);
        }
    }

    /**
     * OK and Cancel wait once the connection dialog is on its way, so that every answer comes
     * after it.
     */
    private void waitingOnEventThread() {
        try {
            // This blocks until the buttons are disabled, so the request goes out only after that.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    showOkCancel(true);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            // An interrupted or failed wait is only logged, and the mount still goes ahead.
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "mount", e);
        }
    }

    private void failed(final Exception e) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not connect the virtual media", e);
        // failed is called off the event thread, so the reset and the message are passed to it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                resetMediaState();
                OptionDialogs.showDialogMessage(MediaDialogBase.this, e.getMessage());
            }
        });
    }
}
