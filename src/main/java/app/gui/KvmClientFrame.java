package app.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import app.config.store.MacroRepository;
import nn.pp.common.ConnectionParameters;
import nn.pp.gui.dialogs.NotificationDialogs;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.CoreEventListener;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.PortConnection;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.UsbProfile;
import platform.core.INotificationEvent;
import platform.core.Messages;
import platform.core.NotificationListener;

/**
 * The console window of one port: it owns the port's session, shows the remote screen with the
 * menu bar, tool bar and status bar around it, and holds the actions these offer. Closing it ends
 * the session and tells the launcher.
 */
public class KvmClientFrame extends JFrame {
    private final PortLoader loader;
    private final AppCallback app;
    private final ConnectionParameters params;
    private final PortConnection port;
    private final ObmeVex obmeVex;
    private final RemoteConsoleMenuBar menuBar;
    private final VideoToolBar toolBar;
    private final RemoteStatusPanel statusPanel;
    private final AtomicBoolean closed = new AtomicBoolean();
    private volatile boolean connected;
    /**
     * What the device said while the session was being opened.
     */
    private volatile INotificationEvent failure;
    private String remoteSessionId;
    private final UsbProfile usbProfiles = new UsbProfile();

    private final ConsoleAction connectionPropertiesAction = new ConsoleAction(Messages.get("Connection Properties..."), null);
    private final ConsoleAction videoSettingsAction = new ConsoleAction(Messages.get("Video Settings..."), null);
    private final ConsoleAction colorCalibrationAction = new ConsoleAction(Messages.get("Calibrate Color"), null);
    private final ConsoleAction syncMouseAction = new ConsoleAction(Messages.get("Synchronize Mouse"), null);
    private final ConsoleAction videoRefreshAction = new ConsoleAction(Messages.get("Refresh Video"), null);
    private final ConsoleAction videoAutoAdjustAction = new ConsoleAction(Messages.get("Auto-sense Video"), null);
    private final ConsoleAction ctrlAltDelAction = new ConsoleAction(Messages.get("Send Ctrl+Alt+Del"), null);
    private final ConsoleAction smartCardMenuAction = new ConsoleAction(Messages.get("Select Card Reader"), null);
    private final ConsoleAction screenshotAction = new ConsoleAction(Messages.get("Target Screenshot"), null);
    private final ConsoleAction singleCursorModeAction = new ConsoleAction(Messages.get("Single Mouse Cursor"), null);
    private final ConsoleAction fullScreenAction = new ConsoleAction(Messages.get("Full Screen"), null);
    private final ConsoleAction scaleVideoAction = new ConsoleAction(Messages.get("Scaling"), null);
    private final ConsoleAction connectAudioAction = new ConsoleAction(Messages.get("Connect Audio..."), null);
    private final ConsoleAction disconnectAudioAction = new ConsoleAction(Messages.get("Disconnect Audio"), null);
    private final ConsoleAction audioMenuAction = new ConsoleAction(Messages.get("Audio"), null);
    private final ConsoleAction smartCardAction = new ConsoleAction(Messages.get("Smart Card"), null);
    private final ConsoleAction aboutAction = new ConsoleAction(Messages.get("About..."), null);
    private final ConsoleAction shortcutsAction = new ConsoleAction(Messages.get("Shortcuts"), null);
    private final ConsoleAction sendKeysAction = new ConsoleAction(Messages.get("Send Keys..."), null);
    private final ConsoleAction cimLanguageAction = new ConsoleAction(Messages.get("CIM Language..."), null);
    private final ConsoleAction keyboardMappingAction = new ConsoleAction(Messages.get("Keyboard Mapping..."), null);
    private final ConsoleAction keyboardLayoutAction = new ConsoleAction(Messages.get("Keyboard Layout..."), null);
    private final ConsoleAction macrosAction = new ConsoleAction(Messages.get("Keyboard Macros..."), null);
    private final ConsoleAction infoAction = new ConsoleAction(Messages.get("Info..."), null);
    private final ConsoleAction singleCursorAction = new ConsoleAction(Messages.get("Single Cursor"), null);
    private final ConsoleAction usbProfileSettingsAction = new ConsoleAction(Messages.get("USB Profile Settings..."), null);
    private final ConsoleAction connectDriveAction = new ConsoleAction(Messages.get("Connect Drive..."), null);
    private final ConsoleAction connectCdAction = new ConsoleAction(Messages.get("Connect CD-ROM/ISO..."), null);
    private final ConsoleAction helpAction = new ConsoleAction(Messages.get("Help Topics"), null);
    private final ConsoleAction debugAction = new ConsoleAction(Messages.get("Debug"), null);
    private final Map<String, ConsoleAction> profileActions = new HashMap<String, ConsoleAction>();
    private final ConsoleAction exitAction = new ConsoleAction(Messages.get("Exit"), new Runnable() {
        public void run() {
            disconnect(true);
        }
    });

    private final NotificationListener notificationListener = new NotificationListener() {
        public void textNotification(String text) {
            setStatusText(text);
        }

        public void receivedNotification(INotificationEvent event) {
            if (connected) {
                NotificationDialogs.showNotification(KvmClientFrame.this, event);
            } else {
                failure = event;
            }
        }
    };

    private final CoreEventListener sessionListener = new CoreEventListener() {
        public void disconnected(Exception ex) {
            disconnect(false);
        }

        public void serverSessionIdChanged(int id) {
            remoteSessionId = String.valueOf(id);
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
        obmeVex.addConnectionEventListener(sessionListener, 1);

        menuBar = new RemoteConsoleMenuBar(this, obmeVex);
        menuBar.rebuildKeyboardMenu(false);
        toolBar = new VideoToolBar(this, obmeVex);
        statusPanel = new RemoteStatusPanel(obmeVex);
        setJMenuBar(menuBar);
        getContentPane().add(toolBar, BorderLayout.PAGE_START);
        getContentPane().add(new JScrollPane(obmeVex.getRendererComponent()), BorderLayout.CENTER);
        getContentPane().add(statusPanel, BorderLayout.PAGE_END);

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
        try {
            obmeVex.connect();
        } catch (IOException | RCException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not open port " + loader.getPortKey() + ": " + e);
            // the device's notification was queued on the event thread before the failure
            onEventThreadAndWait(new Runnable() {
                public void run() {
                    if (failure != null) {
                        NotificationDialogs.showNotification(KvmClientFrame.this, failure);
                    } else {
                        NotificationDialogs.showMessage(KvmClientFrame.this, Messages.getString("Error connecting to the device."),
                                Messages.get("Error"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            disconnect(false);
            return;
        }
        connected = true;
        app.jacConnected(loader.getPortKey());
        app.jacInitialSwitched(loader.getPortKey());
    }

    /**
     * Ends the session once, closes the window and tells the launcher with the flag.
     */
    void disconnect(boolean disconnect) {
        if (closed.getAndSet(true)) {
            return;
        }
        obmeVex.disconnect();
        obmeVex.removeNotificationListener(notificationListener);
        obmeVex.removeConnectionEventListener(sessionListener);
        Runnable close = new Runnable() {
            public void run() {
                menuBar.removeListeners();
                toolBar.removeListeners();
                statusPanel.release();
                dispose();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            close.run();
        } else {
            SwingUtilities.invokeLater(close);
        }
        app.jacDisconnected(loader.getPortKey(), disconnect);
    }

    private static void onEventThreadAndWait(Runnable task) {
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
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    applyPendingState();
                }
            });
            return;
        }
        if (closed.get()) {
            return;
        }
        pack();
        Rectangle screen = app.getCurrentGraphicsConfiguration().getBounds();
        Point cell = params.position != null ? params.position : new Point();
        Point place = new Point(screen.x + cell.x * getWidth(), screen.y + cell.y * getHeight());
        setLocation(place);
        setVisible(true);
        // placed again once shown: without a window manager the first place can be lost
        setLocation(place);
    }

    public void exitSingleMouseMode() {
        toolBar.setSingleMouseSelected(false);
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

    public UsbProfile getUsbProfileList() {
        return usbProfiles;
    }

    /**
     * The mouse of the group belongs to the window at the top left.
     */
    public boolean isSingleMouseAvailable() {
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
        getContentPane().validate();
    }

    public void setStatusBarVisible(boolean visible) {
        statusPanel.setVisible(visible);
        getContentPane().validate();
    }

    public void setStatusText(String text) {
        statusPanel.setToolTipText(text);
    }

    /**
     * Full screen is not joined to the window yet: it is never in it.
     */
    public boolean isVoidMode() {
        return false;
    }

    public Frame getFullScreenFrame() {
        return null;
    }

    /**
     * No virtual media, remote ISO or smart card is connected through this window yet, and no
     * media slot is configured.
     */
    public boolean isVirtualMediaConnected() {
        return false;
    }

    public boolean isRemoteIsoConnected() {
        return false;
    }

    public boolean isSmartCardConnected() {
        return false;
    }

    public int getVmConfigValue() {
        return -1;
    }

    public int getVmIndex() {
        return -1;
    }

    /**
     * Keyboard macros are not joined to the window yet: no store and no macros.
     */
    public MacroRepository getMacroStore() {
        return null;
    }

    public List getKeyboardMacros() {
        return new ArrayList();
    }

    public void sendKeyMacro(String macro) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Keyboard macros cannot be sent yet: " + macro);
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
     * One action a profile name, shared by each menu item built for it.
     */
    public synchronized ConsoleAction getProfileAction(String name) {
        ConsoleAction action = profileActions.get(name);
        if (action == null) {
            action = new ConsoleAction(name, null);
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
            return job != null && isEnabled();
        }
    }
}
