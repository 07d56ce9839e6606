package app.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import app.config.ConfigRegistry;
import app.config.store.KeyCodes;
import app.config.store.MacroRepository;
import app.gui.dialog.AboutDialog;
import app.gui.dialog.DriveDialog;
import app.gui.dialog.MediaDialogBase;
import app.gui.dialog.TextEntryDialog;
import app.gui.dialog.VideoSettingsDialog;
import app.gui.dialog.VirtualMediaDialog;
import app.gui.dialog.AudioDialog;
import app.quavatec.AudioEventAdapter;
import app.quavatec.AudioException;
import app.quavatec.QuavaTec;
import app.quavatec.QuavaTecFactory;
import nn.pp.common.ConnectionParameters;
import nn.pp.common.ui.helpers.MacroHelper;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.IUsbProfile;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.IVideoSettings;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.SelectionStore;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VMMountRequestResponse;
import nn.pp.obmevex.VirtualMediaConfig;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaCoreFactory;
import nn.pp.talretro.VirtualMediaEventListener;
import platform.core.INotificationEvent;
import platform.core.Messages;
import obmevex.impl.rfb.RfbConstants;
import platform.core.NotificationListener;

/**
 * The console window of one port: it owns the port's session, shows the remote screen with the
 * menu bar, tool bar and status bar around it, and holds the actions these offer. Closing it ends
 * the session and tells the launcher.
 */
public class KvmClientFrame extends JFrame implements MacroHelper {
    private final PortLoader loader;
    private final AppCallback app;
    private final ConnectionParameters params;
    private final PortConnection port;
    private final ObmeVex obmeVex;
    private final ConsoleKeyboard keyboard;
    private final RemoteConsoleMenuBar menuBar;
    private final VideoToolBar toolBar;
    private final RemoteStatusPanel statusPanel;
    /**
     * Set by the first disconnect. Later disconnects return at once, and applyPendingState shows
     * nothing.
     */
    private final AtomicBoolean closed = new AtomicBoolean();
    /**
     * Until true, the device's notifications are kept in failure instead of shown.
     */
    private volatile boolean connected;
    /**
     * What the device said while the session was being opened.
     */
    private volatile INotificationEvent failure;
    private String remoteSessionId;
    /**
     * Replaced as a whole on each change, never edited in place.
     */
    private volatile UsbProfileList usbProfiles = new UsbProfileList();
    /**
     * The window's content: in full screen it is shown by the full-screen frame.
     */
    private final Container content;
    /**
     * Non-null exactly while in full screen; isFullScreen and dialogOwner go by it.
     */
    private JFrame fullScreenFrame;
    private volatile IVideoSettings videoSettings;
    /**
     * Virtual media: the drive slots of the CD-ROM/ISO images and of the drives (one shared slot
     * until the device tells its configuration), a core for each slot, the device's remote
     * images, and what the CD-ROM/ISO and the drive items have connected (the menu's name of it,
     * or null), with the dialog that did.
     */
    private volatile int[] vmSlots = { 0, 0 };
    /**
     * Guarded by this. It only grows; see getVmCores.
     */
    private final List<TalreTro> vmCores = new ArrayList<TalreTro>();
    private volatile List<IVMMountRequestResponse> remoteIsoList = new ArrayList<IVMMountRequestResponse>();
    private volatile Util.VMImageConnectionType virtualMediaType = Util.VMImageConnectionType.NONE;
    private volatile RedirectableObject selectedMedia;
    private volatile MountResult mountResult;
    private boolean remoteIsoConnected;
    private String cdLabel;
    private String driveLabel;
    private MediaDialogBase cdDialog;
    private MediaDialogBase driveDialog;
    /**
     * A port switch's old port number and target port id; see switchPort.
     */
    private volatile String oldPortNo;
    private volatile String targetPortNo;
    /**
     * While true, releaseResources leaves the session open.
     */
    private volatile boolean persistent = true;

    private final ConsoleAction connectionPropertiesAction = new ConsoleAction(Messages.get("Connection Properties..."), new Runnable() {
        public void run() {
            showConnectionProperties();
        }
    });
    private final ConsoleAction videoSettingsAction = new ConsoleAction(Messages.get("Video Settings..."), new Runnable() {
        public void run() {
            // Nothing opens until the device has sent its settings.
            if (videoSettings != null) {
                new VideoSettingsDialog(dialogOwner(), obmeVex, videoSettings).setVisible(true);
            }
        }
    });
    private final ConsoleAction colorCalibrationAction = new ConsoleAction(Messages.get("Calibrate Color"), new VideoCommand() {
        void send() throws IOException {
            obmeVex.calibrateColor();
        }
    });
    private final ConsoleAction syncMouseAction = new ConsoleAction(Messages.get("Synchronize Mouse"), new Runnable() {
        public void run() {
            obmeVex.syncMouse();
        }
    });
    private final ConsoleAction videoRefreshAction = new ConsoleAction(Messages.get("Refresh Video"), new VideoCommand() {
        void send() throws IOException {
            obmeVex.refreshVideo();
        }
    });
    private final ConsoleAction videoAutoAdjustAction = new ConsoleAction(Messages.get("Auto-sense Video"), new VideoCommand() {
        void send() throws IOException {
            obmeVex.autoAdjustVideo();
        }
    });
    private final ConsoleAction ctrlAltDelAction = new ConsoleAction(Messages.get("Send Ctrl+Alt+Del"), new Runnable() {
        public void run() {
            sendKeyMacro(ConsoleKeyboard.CTRL_ALT_DEL);
        }
    });
    private final ConsoleAction smartCardMenuAction = new ConsoleAction(Messages.get("Select Card Reader"), new Runnable() {
        public void run() {
            // smartCard is declared below, but this runs only when the item is used, after
            // construction.
            smartCard.selectOrRelease();
        }
    });
    private final ConsoleAction screenshotAction = new ConsoleAction(Messages.get("Target Screenshot"), new Runnable() {
        public void run() {
            saveScreenshot();
        }
    });
    private final ConsoleAction singleCursorModeAction = new ConsoleAction(Messages.get("Single Mouse Cursor"), new Runnable() {
        public void run() {
            // By the time this runs, the item or button has already toggled the action's selected
            // state, so this reads the new state.
            obmeVex.setSingleMouseMode(isSelected(singleCursorModeAction));
            if (!isSelected(singleCursorModeAction)) {
                // the other windows of the group leave it too
                app.singleMouseModeLeft(loader.getPortKey());
            }
        }
    });
    private final ConsoleAction fullScreenAction = new ConsoleAction(Messages.get("Full Screen"), new Runnable() {
        public void run() {
            setFullScreen(isSelected(fullScreenAction));
        }
    });
    private final ConsoleAction scaleVideoAction = new ConsoleAction(Messages.get("Scaling"), new Runnable() {
        public void run() {
            obmeVex.setScaling(isSelected(scaleVideoAction));
        }
    });
    private final ConsoleAction connectAudioAction = new ConsoleAction(Messages.get("Connect Audio..."), new Runnable() {
        // while connected the item reads Disconnect Audio and the tool button is pressed
        public void run() {
            // audio is set only after a connect succeeds and is cleared by audioListener, so the
            // same item connects or disconnects.
            if (audio != null) {
                disconnectAudio();
            } else {
                connectAudio();
            }
        }
    });
    private final ConsoleAction disconnectAudioAction = new ConsoleAction(Messages.get("Disconnect Audio"), new Runnable() {
        public void run() {
            disconnectAudio();
        }
    });
    private final ConsoleAction audioMenuAction = new ConsoleAction(Messages.get("Audio"), new Runnable() {
        // the menu only opens; its items act
        public void run() {
        }
    });
    private final ConsoleAction smartCardAction = new ConsoleAction(Messages.get("Smart Card"), new Runnable() {
        // a menu runs no job of its own: this one only brings its item up to date
        public void run() {
            smartCard.update();
        }
    });
    private final ConsoleAction aboutAction = new ConsoleAction(Messages.get("About..."), new Runnable() {
        public void run() {
            new AboutDialog(KvmClientFrame.this, obmeVex, dialogOwner(), app).setVisible(true);
        }
    });
    private final ConsoleAction shortcutsAction = new ConsoleAction(Messages.get("Shortcuts"), new Runnable() {
        public void run() {
            showShortcuts();
        }
    });
    private final ConsoleAction sendKeysAction = new ConsoleAction(Messages.get("Send Keys..."), new Runnable() {
        public void run() {
            // the keys of the text go to the device through loadSequence
            new TextEntryDialog(KvmClientFrame.this, getKeyMappings().getTable(), getKeyboardMacroCount()).setVisible(true);
        }
    });
    private final ConsoleAction cimLanguageAction = new ConsoleAction(Messages.get("CIM Language..."), new Runnable() {
        public void run() {
            keyboard.chooseCimLanguage();
        }
    });
    private final ConsoleAction keyboardMappingAction = new ConsoleAction(Messages.get("Keyboard Mapping..."), new Runnable() {
        public void run() {
            keyboard.chooseKeyboardMapping();
        }
    });
    private final ConsoleAction keyboardLayoutAction = new ConsoleAction(Messages.get("Keyboard Layout..."), new Runnable() {
        public void run() {
            keyboard.chooseKeyboardLayout();
        }
    });
    private final ConsoleAction macrosAction = new ConsoleAction(Messages.get("Keyboard Macros..."), new Runnable() {
        public void run() {
            keyboard.showMacros();
        }
    });
    private final ConsoleAction infoAction = new ConsoleAction(Messages.get("Info..."), new Runnable() {
        public void run() {
            keyboard.showInfo();
        }
    });
    private final ConsoleAction singleCursorAction = new ConsoleAction(Messages.get("Single Cursor"), new Runnable() {
        public void run() {
            // enters the single mouse cursor mode that the Mouse menu and the tool bar toggle
            singleCursorModeAction.putValue(Action.SELECTED_KEY, Boolean.TRUE);
            obmeVex.setSingleMouseMode(true);
        }
    });
    private final ConsoleAction usbProfileSettingsAction = new ConsoleAction(Messages.get("USB Profile Settings..."), new Runnable() {
        public void run() {
            showUsbProfileSettings();
        }
    });
    private final ConsoleAction connectDriveAction = new ConsoleAction(Messages.get("Connect Drive..."), new Runnable() {
        public void run() {
            connectDrive();
        }
    });
    private final ConsoleAction connectCdAction = new ConsoleAction(Messages.get("Connect CD-ROM/ISO..."), new Runnable() {
        public void run() {
            connectCd();
        }
    });
    private final ConsoleAction helpAction = new ConsoleAction(Messages.get("Help Topics"), new Runnable() {
        public void run() {
            showHelp();
        }
    });
    private final ConsoleAction debugAction = new ConsoleAction(Messages.get("Debug"), new Runnable() {
        public void run() {
            // every record of the log, on the console too
            RemoteConsoleLogger.getInstance().getLogger().setLevel(Level.ALL);
            RemoteConsoleLogger.getInstance().enableConsoleLogging(true);
        }
    });
    /**
     * The card reader this window mounts on its port.
     */
    private final SmartCardSelector smartCard = new SmartCardSelector(this);
    private final Map<String, ConsoleAction> profileActions = new HashMap<String, ConsoleAction>();
    private final ConsoleAction exitAction = new ConsoleAction(Messages.get("Exit"), new Runnable() {
        public void run() {
            // Exit ends the window the same way closing it does.
            disconnect(true);
        }
    });

    private final NotificationListener notificationListener = new NotificationListener() {
        public void textNotification(String text) {
            setStatusText(text);
        }

        public void receivedNotification(INotificationEvent event) {
            // Before the session is up only the last notification is kept; each one replaces the
            // one before.
            if (connected) {
                NotificationDialogs.showNotification(KvmClientFrame.this, event);
            } else {
                failure = event;
            }
        }
    };

    /**
     * The port's audio while it is connected; the menu, the tool button and the status bar go
     * back when it ends, whether the user or the device ends it.
     */
    private volatile QuavaTec audio;
    private final AudioEventAdapter audioListener = new AudioEventAdapter() {
        public void onActiveChanged(boolean active) {
            if (!active) {
                audio = null;
                menuBar.resetAudioLabel();
                toolBar.setAudioSelected(false);
                statusPanel.setAudioSource(null);
            }
        }
    };

    private final CoreEventListener profileListener = new CoreEventListener() {
        public void usbProfileListChanged(UsbProfileList profiles) {
            usbProfiles = profiles;
            // An empty list disables both the menu and the settings item.
            menuBar.setUsbProfileEnabled(!profiles.getProfiles().isEmpty());
            usbProfileSettingsAction.setEnabled(!profiles.getProfiles().isEmpty());
        }
    };

    /**
     * The device's drive slots and remote images.
     */
    private final CoreEventListener vmListener = new CoreEventListener() {
        public void virtualMediaConfigChanged(VirtualMediaConfig config) {
            int[] values = config.getValues();
            // A value the device leaves out becomes -1, meaning no slot. Example: values {2} give
            // CD slot 2 and no drive slot.
            vmSlots = new int[] { values.length > 0 ? values[0] : -1, values.length > 1 ? values[1] : -1 };
            menuBar.updateVirtualMediaMenus();
        }

        public void remoteIsoListChanged(List<VMMountRequestResponse> images) {
            // A copy is kept, not the device's list.
            remoteIsoList = new ArrayList<IVMMountRequestResponse>(images);
        }
    };

    /**
     * The device's last video settings, which the settings dialog starts from.
     */
    private final CoreEventListener videoListener = new CoreEventListener() {
        public void videoSettingsUpdated(IVideoSettings settings) {
            videoSettings = settings;
        }
    };

    private final CoreEventListener sessionListener = new CoreEventListener() {
        // from here on the device's notifications are shown as they come
        public void connected() {
            connected = true;
        }

        public void disconnected(Exception ex) {
            // When a session drops it comes here. The closed guard lets only one of this and any
            // later call act.
            disconnect(false);
        }

        public void serverSessionIdChanged(int id) {
            remoteSessionId = String.valueOf(id);
        }

        /**
         * The device's port list (01.27 on): this window's port takes its rights from it and the
         * session stays on it. The port number is the part of the port id after the last underscore.
         */
        public String portListChanged(List<PortConnection> ports) {
            // Example: a target name "rack_7" gives "7". A name without an underscore is taken
            // whole, since lastIndexOf gives -1.
            String portNo = params.targetName.substring(params.targetName.lastIndexOf('_') + 1);
            for (PortConnection listed : ports) {
                // The first listed port with that number wins; null when this port is not in the
                // list.
                if (portNo.equals(listed.getPortNo())) {
                    port.setKvmPermission(listed.getKvmPermission());
                    port.setVMPermission(listed.getVmPermission());
                    return portNo;
                }
            }
            return null;
        }
    };

    /**
     * Builds the window around a session of the port; connect opens the session.
     */
    KvmClientFrame(PortLoader loader, AppCallback app, ConnectionParameters params, PortConnection port) {
        super(loader.getChannelName());
        this.loader = loader;
        this.app = app;
        this.params = params;
        this.port = port;
        obmeVex = new ObmeVex(port, params, new TrustAllManager());
        obmeVex.addNotificationListener(notificationListener);
        obmeVex.addConnectionEventListener(sessionListener, 1 | 2);
        obmeVex.addVideoEventListener(videoListener, 8);
        // the device's features turn these on
        for (ConsoleAction action : new ConsoleAction[] { connectionPropertiesAction, videoSettingsAction,
                colorCalibrationAction, syncMouseAction, videoRefreshAction, videoAutoAdjustAction }) {
            action.setEnabled(false);
        }
        obmeVex.addVirtualMediaInfoListener(profileListener, 4);
        obmeVex.addVirtualMediaInfoListener(vmListener, 2 | 4);
        keyboard = new ConsoleKeyboard(this, obmeVex);
        obmeVex.addKeyboardListener(keyboard, -1);
        // A non-null selected value lets the toggle items and buttons built on these actions keep
        // their selection in step with the action; each starts off.
        fullScreenAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
        scaleVideoAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
        singleCursorModeAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
        screenshotAction.putValue(Action.SHORT_DESCRIPTION, Messages.get("Target Screenshot (Ctrl: to the clipboard)"));
        usbProfileSettingsAction.setEnabled(false);

        menuBar = new RemoteConsoleMenuBar(this, obmeVex);
        menuBar.rebuildKeyboardMenu(false);
        menuBar.updateVirtualMediaMenus();
        toolBar = new VideoToolBar(this, obmeVex);
        statusPanel = new RemoteStatusPanel(obmeVex);
        setJMenuBar(menuBar);
        getContentPane().add(toolBar, BorderLayout.PAGE_START);
        getContentPane().add(new JScrollPane(obmeVex.getRendererComponent()), BorderLayout.CENTER);
        getContentPane().add(statusPanel, BorderLayout.PAGE_END);
        // Taken after the tool bar, screen and status bar are added, so full screen moves all of
        // them together.
        content = getContentPane();
        menuBar.setLocalKeyboardChecked(true);
        // The debug menu shows only with the debug option set.
        menuBar.setDebugMenuVisible(ConfigRegistry.getInstance().getOptions().isDebug());

        // Closing goes through disconnect(true), so the session ends and the launcher is told.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                disconnect(true);
            }
        });
    }

    /**
     * Opens the session: connects, selects the port and logs in, then tells the launcher, which
     * shows the window. A failure is shown as the device's notification, or as a connection
     * error, and then ends the port.
     */
    void connect() {
        // On failure, open has already ended the port and told the launcher, so nothing more is
        // sent.
        if (open()) {
            app.jacConnected(loader.getPortKey());
            app.jacInitialSwitched(loader.getPortKey());
        }
    }

    /**
     * Opens the session; on failure it shows why and ends the port. Whether the session is up.
     */
    private boolean open() {
        try {
            // Blocks the calling thread until the session is up or fails.
            obmeVex.connect();
        } catch (IOException | RCException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not open port " + loader.getPortKey() + ": " + e);
            // the device's notification was queued on the event thread before the failure
            onEventThreadAndWait(new Runnable() {
                public void run() {
                    if (failure != null) {
                        NotificationDialogs.showNotification(KvmClientFrame.this, failure);
                    } else {
                        NotificationDialogs.showMessage(KvmClientFrame.this, Messages.get("Error connecting to the device."),
                                Messages.get("Error"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            // Ends the port and tells the launcher, with false.
            disconnect(false);
            return false;
        }
        // Set here too, so notifications are shown from now on even before the device's connected
        // event.
        connected = true;
        return true;
    }

    public void setOldPortNo(String oldPortNo) {
        this.oldPortNo = oldPortNo;
    }

    public void setTargetPortNo(String targetPortNo) {
        this.targetPortNo = targetPortNo;
    }

    /**
     * Moves the window to the port the connection now names: the old port's session ends, one of
     * the target port id opens in its place, and the launcher keys the window by the connection's
     * port number. A failure ends the window as a failed connect does.
     */
    public void switchPort(final PortConnection connection) {
        // setTargetPortNo must be called first. portListChanged later takes the port number from
        // this name.
        params.targetName = targetPortNo;
        params.portIndex = connection.getPortNo();
        // Cleared so notifications during the new open count as its failure and an old failure is
        // not shown.
        connected = false;
        failure = null;
        if (open()) {
            // The title is changed on the event thread.
            SwingUtilities.invokeLater(() -> setTitle(connection.getUniquePortId()));
            // setOldPortNo must be called first. The launcher moves the window's key from the old
            // port number to the new one.
            app.jacSwitched(oldPortNo, connection.getPortNo());
        }
    }

    /**
     * Whether the window outlives its launcher; the applet clears it when the page goes.
     */
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Keeps the options the user changed for the next start.
     */
    public void saveState() {
        // These are the registry's options, shared by every window.
        ConfigRegistry.getInstance().getOptions().save();
    }

    /**
     * Ends the session, unless the window outlives its launcher.
     */
    public void releaseResources() {
        if (!persistent) {
            disconnect(false);
        }
    }

    /**
     * Ends the session once, closes the window and tells the launcher with the flag.
     */
    void disconnect(boolean disconnect) {
        // Only the first caller goes on. For example, a window closed after its session dropped
        // tells the launcher once.
        if (closed.getAndSet(true)) {
            return;
        }
        disconnectAudio();
        // The listeners are removed after this, so a disconnected event raised here comes back and
        // stops at the guard.
        obmeVex.disconnect();
        smartCard.release();
        obmeVex.removeNotificationListener(notificationListener);
        obmeVex.removeConnectionEventListener(sessionListener);
        obmeVex.removeVideoEventListener(videoListener);
        obmeVex.removeVirtualMediaInfoListener(profileListener);
        obmeVex.removeVirtualMediaInfoListener(vmListener);
        // The same lock as getVmCores, which adds cores.
        synchronized (this) {
            for (TalreTro core : vmCores) {
                core.disconnect(false);
            }
        }
        obmeVex.removeKeyboardListener(keyboard);
        keyboard.close();
        Runnable close = new Runnable() {
            public void run() {
                if (fullScreenFrame != null) {
                    fullScreenFrame.dispose();
                }
                menuBar.removeListeners();
                toolBar.removeListeners();
                statusPanel.release();
                dispose();
            }
        };
        // Swing work stays on the event thread. From another thread it is queued, so the launcher
        // may hear of the end before the window is disposed.
        if (SwingUtilities.isEventDispatchThread()) {
            close.run();
        } else {
            SwingUtilities.invokeLater(close);
        }
        // The flag is true for the user's Exit or close, and false for a dropped, failed or
        // released session.
        app.jacDisconnected(loader.getPortKey(), disconnect);
    }

    private static void onEventThreadAndWait(Runnable task) {
        // invokeAndWait throws when called on the event thread, so there the task runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException | InvocationTargetException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not show the message", e);
        }
    }

    /**
     * Sizes the window to the remote screen, places it at its column and row of the group on the
     * launcher's screen and shows it; runs on the event thread.
     */
    public void applyPendingState() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Can be called from any thread; it queues itself on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyPendingState();
                }
            });
            return;
        }
        // A window ended before this runs, for example by a failed connect, is not shown.
        if (closed.get()) {
            return;
        }
        pack();
        Rectangle screen = app.getCurrentGraphicsConfiguration().getBounds();
        Point cell = params.position != null ? params.position : new Point();
        // Windows sit one window size apart. On a screen at (0, 0), an 800×600 window at column 2,
        // row 1 goes to (1600, 600). With no position, it goes to the screen's corner.
        Point place = new Point(screen.x + cell.x * getWidth(), screen.y + cell.y * getHeight());
        setLocation(place);
        setVisible(true);
        // placed again once shown: without a window manager the first place can be lost
        setLocation(place);
    }

    /**
     * Dialogs belong to the full-screen frame while it shows the content.
     */
    private Frame dialogOwner() {
        return isFullScreen() ? fullScreenFrame : this;
    }

    /**
     * Offers the encodings the client decodes that the device allows; the chosen one is sent.
     */
    private void showConnectionProperties() {
        SelectionStore features = obmeVex.getCapability(SelectionStore.class);
        List<String> names = new ArrayList<String>();
        List<Integer> encodings = new ArrayList<Integer>();
        for (int encoding : obmeVex.getEncodings()) {
            // Only encodings the device has marked as selected are offered.
            if (features.isSelected("encoding_" + encoding)) {
                // Any encoding other than these two shows as "Raw". Two such encodings share a
                // name, and the first is the one picked.
                names.add(encoding == RfbConstants.SET8_CODE_5 ? "Hextile"
                        : encoding == RfbConstants.SET8_CODE_128 ? Messages.get("Tiled Raw") : "Raw");
                encodings.add(encoding);
            }
        }
        Object chosen = JOptionPane.showInputDialog(dialogOwner(), Messages.get("Encoding:"),
                Messages.get("Connection Properties"), JOptionPane.PLAIN_MESSAGE, null, names.toArray(),
                names.isEmpty() ? null : names.get(0));
        if (chosen != null) {
            try {
                obmeVex.setEncoding(encodings.get(names.indexOf(chosen)));
            } catch (IOException e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not set the encoding", e);
            }
        }
    }

    /**
     * The keyboard shortcuts of the menu items, one a line.
     */
    private void showShortcuts() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            for (Component item : menuBar.getMenu(i).getMenuComponents()) {
                // Only the top level of each menu is read; items in submenus are not listed.
                KeyStroke key = item instanceof JMenuItem ? ((JMenuItem) item).getAccelerator() : null;
                if (key != null) {
                    text.append(((JMenuItem) item).getText()).append(": ")
                            .append(InputEvent.getModifiersExText(key.getModifiers())).append('+')
                            .append(KeyEvent.getKeyText(key.getKeyCode())).append('\n');
                }
            }
        }
        NotificationDialogs.showInfoMessage(this,
                text.length() > 0 ? text.toString() : Messages.get("No shortcuts are defined."), Messages.get("Shortcuts"));
    }

    /**
     * A video command; the device answers with its settings or its screen.
     */
    private abstract class VideoCommand implements Runnable {
        abstract void send() throws IOException;

        public void run() {
            try {
                send();
            } catch (IOException e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not send the video command", e);
            }
        }
    }

    public void exitSingleMouseMode() {
        toolBar.setSingleMouseSelected(false);
        obmeVex.setSingleMouseMode(false);
    }

    public PortConnection getCurrentPort() {
        return port;
    }

    public String getPortName() {
        return port.getPortName();
    }

    public ConnectionParameters getConnectionParams() {
        return params;
    }

    public String getRemoteSessionId() {
        return remoteSessionId;
    }

    public UsbProfileList getUsbProfileList() {
        return usbProfiles;
    }

    /**
     * The mouse of the group belongs to the window at the top left.
     */
    public boolean isSingleMouseAvailable() {
        // A lone window with no position counts as the top-left one.
        return params.position == null || (params.position.x == 0 && params.position.y == 0);
    }

    public void setMouseMode(ObmeVex.MouseMode mode) {
        try {
            obmeVex.setMouseMode(mode);
        } catch (IOException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not set the mouse mode", e);
        }
    }

    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
        // content is validated wherever it is shown, in full screen or not.
        content.validate();
    }

    public void setStatusBarVisible(boolean visible) {
        statusPanel.setVisible(visible);
        content.validate();
    }

    /**
     * Keys go through the map of the local keyboard's layout, or through the default one.
     */
    public void setLocalKeyboard(boolean local) {
        obmeVex.setLocalKeyboard(local);
    }

    public void setStatusText(String text) {
        // The text shows as the status bar's tool tip.
        statusPanel.setToolTipText(text);
    }

    /**
     * In full screen the window is void: its content and menu bar are in the full-screen frame.
     */
    public boolean isFullScreen() {
        return fullScreenFrame != null;
    }

    public Frame getFullScreenFrame() {
        return fullScreenFrame;
    }

    private static boolean isSelected(Action action) {
        return Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY));
    }

    /**
     * Moves the content and the menu bar to a frame without decorations over the whole screen,
     * or back; the launcher is told.
     */
    private void setFullScreen(boolean on) {
        // Asking for the state already in place does nothing.
        if (on == isFullScreen()) {
            return;
        }
        GraphicsDevice screen = getGraphicsConfiguration().getDevice();
        if (on) {
            fullScreenFrame = new JFrame(getTitle());
            fullScreenFrame.setUndecorated(true);
            fullScreenFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            fullScreenFrame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    fullScreenAction.putValue(Action.SELECTED_KEY, Boolean.FALSE);
                    setFullScreen(false);
                }
            });
            // Detached from this window first so its root pane no longer holds them; the window
            // keeps an empty panel.
            setJMenuBar(null);
            setContentPane(new JPanel());
            fullScreenFrame.setJMenuBar(menuBar);
            fullScreenFrame.setContentPane(content);
            app.launchFullScreen(true);
            // Where exclusive full screen is not supported, Java sizes the frame to the screen
            // instead.
            screen.setFullScreenWindow(fullScreenFrame);
        } else {
            // Exclusive mode ends before the frame is disposed.
            screen.setFullScreenWindow(null);
            fullScreenFrame.setJMenuBar(null);
            fullScreenFrame.dispose();
            fullScreenFrame = null;
            setJMenuBar(menuBar);
            setContentPane(content);
            validate();
            app.launchFullScreen(false);
        }
        // Focus goes back to the remote screen so typed keys reach the device.
        obmeVex.getRendererComponent().requestFocusInWindow();
    }

    /**
     * The remote screen to a file the user names or, with Ctrl held, to the clipboard.
     */
    private void saveScreenshot() {
        ScreenshotSaver saver = new ScreenshotSaver(isFullScreen() ? fullScreenFrame : this, obmeVex);
        AWTEvent event = EventQueue.getCurrentEvent();
        // Any event with Ctrl down counts, including a shortcut that contains Ctrl.
        if (event instanceof InputEvent && ((InputEvent) event).isControlDown()) {
            saver.copyScreenshotToClipboard();
        } else {
            saver.saveScreenshot();
        }
    }

    /**
     * Offers the device's profiles with the active one chosen; the one the user picks is sent.
     */
    private void showUsbProfileSettings() {
        List<IUsbProfile> profiles = usbProfiles.getProfiles();
        String[] names = new String[profiles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = profiles.get(i).getName();
        }
        IUsbProfile active = usbProfiles.getActive();
        Object chosen = JOptionPane.showInputDialog(content, Messages.get("Active USB profile:"),
                Messages.get("USB Profile Settings"), JOptionPane.PLAIN_MESSAGE, null, names,
                active != null ? active.getName() : null);
        if (chosen != null) {
            // A name is matched to the first profile of that name.
            selectUsbProfile(profiles.get(Arrays.asList(names).indexOf(chosen)).getId());
        }
    }

    private void selectUsbProfile(int id) {
        try {
            obmeVex.setUsbProfile(id);
        } catch (IOException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not set the USB profile", e);
        }
    }

    /**
     * The device's web pages, through the launcher.
     */
    private void showHelp() {
        try {
            // The root page of the device's host, over https when the session is secure.
            app.showDocument(new URL(params.secure ? "https" : "http", params.host, "/"));
        } catch (MalformedURLException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "No help address", e);
        }
    }

    /**
     * Whether a drive is connected, and a CD-ROM or an ISO image, a local one or a remote
     * server's (the media dialog tells it for each).
     */
    public boolean isVirtualMediaConnected() {
        // Goes only by the drive item's name; a CD-ROM or image does not count here.
        return driveLabel != null;
    }

    public boolean isRemoteIsoConnected() {
        return remoteIsoConnected;
    }

    public boolean isSmartCardConnected() {
        return smartCard.isConnected();
    }

    /**
     * The drive slot of the drives, and of the CD-ROMs and ISO images; -1 for none.
     */
    public int getDriveSlot() {
        return vmSlots[1];
    }

    public int getCdSlot() {
        return vmSlots[0];
    }

    public void setRemoteIsoConnected(boolean connected) {
        remoteIsoConnected = connected;
        menuBar.updateVirtualMediaMenus();
    }

    /**
     * The virtual media core of each drive slot.
     */
    public synchronized List<TalreTro> getVmCores() {
        // Cores are created up to the highest slot and never removed. Slots 0 and 2 give three
        // cores; both -1 give none.
        int slots = Math.max(getCdSlot(), getDriveSlot()) + 1;
        while (vmCores.size() < slots) {
            vmCores.add(VirtualMediaCoreFactory.create(RemoteConsoleLogger.getInstance().getLogger(),
                    VirtualMediaEventListener.FLAG_ALL_BITS));
        }
        return vmCores;
    }

    /**
     * The images the device's file servers offer.
     */
    public List<IVMMountRequestResponse> getRemoteIsoList() {
        return remoteIsoList;
    }

    public void setVirtualMediaType(Util.VMImageConnectionType type) {
        virtualMediaType = type;
    }

    public void setSelectedMedia(RedirectableObject medium) {
        selectedMedia = medium;
    }

    /**
     * The local medium last chosen in the media dialog.
     */
    public RedirectableObject getSelectedMedia() {
        return selectedMedia;
    }

    public void setMountResult(MountResult request) {
        mountResult = request;
    }

    /**
     * The remote image last asked for.
     */
    public MountResult getMountResult() {
        return mountResult;
    }

    /**
     * The CD-ROM/ISO item offers to disconnect the medium of the name.
     */
    public void setCdMenuStatus(String label) {
        cdLabel = label;
        menuBar.showDisconnectCdLabel(label);
    }

    public void clearCdMenuStatus() {
        cdLabel = null;
        menuBar.resetCdLabel();
    }

    /**
     * The drive item offers to disconnect the drive of the name, or with null to connect one.
     */
    public void setDriveMenuStatus(String label) {
        driveLabel = label;
        if (label != null) {
            menuBar.showDisconnectDriveLabel(label);
        } else {
            menuBar.resetDriveLabel();
        }
        menuBar.updateVirtualMediaMenus();
    }

    /**
     * The medium is out; the status bar says so, and with dialog a message too.
     */
    public void showDisconnectMessage(boolean dialog) {
        String text = Messages.get("Virtual media disconnected");
        setStatusText(text);
        if (dialog) {
            NotificationDialogs.showInfoMessage(this, text, Messages.get("Disconnected"));
        }
    }

    /**
     * Connect CD-ROM/ISO opens the media dialog; while one is connected it disconnects it: the
     * device unmounts a remote image, the slot's core gives a local medium back.
     */
    private void connectCd() {
        // Any earlier dialog's session is closed before a new dialog opens.
        if (cdLabel == null) {
            if (cdDialog != null) {
                cdDialog.closeSession();
            }
            cdDialog = new VirtualMediaDialog(this, obmeVex, dialogOwner());
            cdDialog.setVisible(true);
        } else if (virtualMediaType == Util.VMImageConnectionType.REMOTE_ISO) {
            // The unmount reuses the last request's user, password, host and image, on the CD
            // slot.
            MountResult mounted = mountResult;
            try {
                obmeVex.sendMountRequest(new MountResult(0, getCdSlot(), mounted.getUser(), mounted.getPassword(),
                        mounted.getHost(), mounted.getImage()));
            } catch (IOException e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not unmount the image", e);
            }
            setVirtualMediaType(Util.VMImageConnectionType.NONE);
            clearCdMenuStatus();
            setRemoteIsoConnected(false);
            showDisconnectMessage(false);
            cdDialog.closeSession();
        } else {
            // getVmCores makes sure the list reaches the CD slot.
            getVmCores().get(getCdSlot()).disconnect(true);
            cdDialog.closeSession();
        }
    }

    /**
     * Connect Drive opens the drive dialog; while a drive is connected it gives it back.
     */
    private void connectDrive() {
        if (driveLabel == null) {
            if (driveDialog != null) {
                driveDialog.closeSession();
            }
            driveDialog = new DriveDialog(this, obmeVex, dialogOwner());
            driveDialog.setVisible(true);
        } else {
            getVmCores().get(getDriveSlot()).disconnect(true);
            driveDialog.closeSession();
        }
    }

    /**
     * The keyboard macros, kept in the window's store, and the device's key table.
     */
    public MacroRepository getMacroStore() {
        return keyboard.getStore();
    }

    public List getKeyboardMacros() {
        return keyboard.getMacros();
    }

    /**
     * The store is read on each call.
     */
    public int getKeyboardMacroCount() {
        return keyboard.getMacros().size();
    }

    public KeyCodes getKeyMappings() {
        return keyboard.getKeyCodes();
    }

    /**
     * Sends the macro's keys ("p N&&r N&&s N") to the device.
     */
    public void sendKeyMacro(String macro) {
        keyboard.play(macro);
    }

    public void loadSequence(String sequence) {
        // Takes the same step format as a macro.
        sendKeyMacro(sequence);
    }

    public void showMessage(String s) {
        NotificationDialogs.showInfoMessage(this, s, getTitle());
    }

    /**
     * The Keyboard menu again, with the macros as the store has them.
     */
    void rebuildKeyboardMenu() {
        menuBar.rebuildKeyboardMenu();
    }

    /**
     * Connects the devices and formats the user picks to the port's audio, logged in as the
     * console is. A refusal or failure shows as the device's notification.
     */
    private void connectAudio() {
        AudioDialog dialog = new AudioDialog(dialogOwner());
        dialog.setVisible(true);
        // The choice is read as soon as setVisible returns.
        if (dialog.isChosen()) {
            QuavaTec core = QuavaTecFactory.create(RemoteConsoleLogger.getInstance().getLogger());
            core.setTrustManager(new TrustAllManager());
            core.addNotificationListener(notificationListener);
            core.addEventListener(audioListener);
            // The status bar gets the source before the connect; audioListener clears it when the
            // audio ends.
            statusPanel.setAudioSource(core);
            try {
                // With no user name, an empty one is sent. Without a password, the RDM session is
                // sent in its place.
                core.connect(params.host, params.port, params.secure, params.username != null ? params.username : "",
                        QuavaTec.DEFAULT_TIMEOUT, QuavaTec.DEFAULT_RETRY_DELAY, dialog.getPlaybackDevice(),
                        dialog.getPlaybackFormat(), dialog.getCaptureDevice(), dialog.getCaptureFormat(),
                        AudioFormat.Encoding.PCM_SIGNED.toString(),
                        params.password != null ? params.password : params.rdmSession);
                audio = core;
                menuBar.showDisconnectAudioLabel();
            } catch (IOException | AudioException e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not connect audio", e);
            }
        }
        // Keeps the tool button in step: it is pressed only while audio is connected, also after a
        // cancel or a failure.
        toolBar.setAudioSelected(audio != null);
    }

    private void disconnectAudio() {
        QuavaTec core = audio;
        if (core != null) {
            // audio is not cleared here; audioListener clears it when the core reports itself
            // inactive.
            core.release();
        }
    }

    public void refreshAudioSupport() {
        connectAudioAction.updateState();
        disconnectAudioAction.updateState();
    }

    public ConsoleAction getConnectionPropertiesAction() {
        return connectionPropertiesAction;
    }

    public ConsoleAction getVideoSettingsAction() {
        return videoSettingsAction;
    }

    public ConsoleAction getColorCalibrationAction() {
        return colorCalibrationAction;
    }

    public ConsoleAction getSyncMouseAction() {
        return syncMouseAction;
    }

    public ConsoleAction getVideoRefreshAction() {
        return videoRefreshAction;
    }

    public ConsoleAction getVideoAutoAdjustAction() {
        return videoAutoAdjustAction;
    }

    public ConsoleAction getCtrlAltDelAction() {
        return ctrlAltDelAction;
    }

    public ConsoleAction getSmartCardMenuAction() {
        return smartCardMenuAction;
    }

    public ConsoleAction getScreenshotAction() {
        return screenshotAction;
    }

    public ConsoleAction getSingleCursorModeAction() {
        return singleCursorModeAction;
    }

    public ConsoleAction getFullScreenAction() {
        return fullScreenAction;
    }

    public ConsoleAction getScaleVideoAction() {
        return scaleVideoAction;
    }

    public ConsoleAction getConnectAudioAction() {
        return connectAudioAction;
    }

    public ConsoleAction getDisconnectAudioAction() {
        return disconnectAudioAction;
    }

    public ConsoleAction getAudioMenuAction() {
        return audioMenuAction;
    }

    public ConsoleAction getSmartCardAction() {
        return smartCardAction;
    }

    public ConsoleAction getAboutAction() {
        return aboutAction;
    }

    public ConsoleAction getShortcutsAction() {
        return shortcutsAction;
    }

    public ConsoleAction getExitAction() {
        return exitAction;
    }

    public ConsoleAction getSendKeysAction() {
        return sendKeysAction;
    }

    public ConsoleAction getCimLanguageAction() {
        return cimLanguageAction;
    }

    public ConsoleAction getKeyboardMappingAction() {
        return keyboardMappingAction;
    }

    public ConsoleAction getKeyboardLayoutAction() {
        return keyboardLayoutAction;
    }

    public ConsoleAction getMacrosAction() {
        return macrosAction;
    }

    public ConsoleAction getInfoAction() {
        return infoAction;
    }

    public ConsoleAction getSingleCursorAction() {
        return singleCursorAction;
    }

    public ConsoleAction getUsbProfileSettingsAction() {
        return usbProfileSettingsAction;
    }

    public ConsoleAction getConnectDriveAction() {
        return connectDriveAction;
    }

    public ConsoleAction getConnectCdAction() {
        return connectCdAction;
    }

    public ConsoleAction getHelpAction() {
        return helpAction;
    }

    public ConsoleAction getDebugAction() {
        return debugAction;
    }

    /**
     * One action a profile name, shared by each menu item built for it; it asks the device for
     * the profile of the id the item put on it.
     */
    public synchronized ConsoleAction getProfileAction(String name) {
        // One action per name for the window's life, created under this lock.
        ConsoleAction action = profileActions.get(name);
        if (action == null) {
            action = new ConsoleAction(name, new Runnable() {
                public void run() {
                    // Looked up again at run time to read the id. Every item of this name shares
                    // the action, so if they put different ids, the last one put is read.
                    selectUsbProfile((Integer) getProfileAction(name).getValue("USB_PROFILE_ID"));
                }
            });
            profileActions.put(name, action);
        }
        return action;
    }

    /**
     * An action of the console window. One whose job is not filled in yet (null) stays disabled
     * and does nothing.
     */
    public static class ConsoleAction extends AbstractAction {
        private final Runnable job;

        ConsoleAction(String name, Runnable job) {
            super(name);
            this.job = job;
            // A null job leaves the action disabled.
            setEnabled(job != null);
        }

        public void actionPerformed(ActionEvent e) {
            if (job != null) {
                job.run();
            }
        }

        /**
         * The number of users on the port changed: the state is worked out again.
         */
        public void setConnectedUsers(int users) {
            // The user count itself is not used.
            updateState();
        }

        /**
         * Enabled when there is a job to run.
         */
        public void updateState() {
            setEnabled(job != null);
        }

        /**
         * Whether what the action offers is there to use.
         */
        public boolean isAvailable() {
            // Needs both a job and the enabled state.
            return job != null && isEnabled();
        }
    }
}
