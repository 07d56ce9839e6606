/*
 * Drives KVM console sessions from a start window. runRemoteConsole turns an array of connection
 * parameter sets into PortLoaders, requires exactly one primary, records primary/secondary links
 * in two maps plus a channel-name map, and then starts each loader. Loaders report back through
 * the AppCallback methods; jacDisconnected and jacInitialSwitched consult the same maps under this
 * instance's lock, either tearing down linked ports or bringing the primary's frame forward once
 * every linked port is ready. When the channel-name map becomes empty after a disconnect, the JVM
 * exits. Most of the other callback methods are empty or return null or false.
 */
package nn.pp.remoteconsole;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nn.pp.common.ConnectionParameters;
import nn.pp.common.ConsoleContext;
import nn.pp.common.RemoteConsoleParameters;
import app.config.ConfigRegistry;
import platform.core.JVMVersionInfo;
import platform.core.Messages;
import platform.core.OsUtil;
import app.gui.AppCallback;
import app.gui.KvmClientFrame;
import app.gui.PortLoader;
import app.gui.RemoteConsoleMenuBar;
import app.gui.RemoteStatusPanel;
import app.gui.Util;
import app.gui.VideoToolBar;
import app.gui.dialog.StartWindow;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.PortConnection;

public class RemoteConsoleApplication implements AppCallback {

    // links each primary port loader to its secondary loaders and back
    private HashMap<PortLoader, List<PortLoader>> primaryToSecondaryMap = new HashMap<PortLoader, List<PortLoader>>();
    private HashMap<PortLoader, PortLoader> secondaryToPrimaryMap = new HashMap<PortLoader, PortLoader>();
    
    /**
     * Keyed by channel name; entries leave only through jacDisconnected, and an empty map at that
     * point ends the process.
     */
    private HashMap<String, PortLoader> loaderList = new HashMap<String, PortLoader>();
    /**
     * Built lazily by getAppId and then kept for the life of the instance.
     */
    private String appId = null;
    
    /**
     * Starts the application by creating and showing the start window.
     */
    protected void start() {
        StartWindow sw = new StartWindow(this);
        sw.setVisible(true);
    }
    
    
    /**
     * Builds the connection from the target name, used twice, and the channel name. As a side
     * effect it overwrites the caller's label with the channel name, so the parameters object is
     * changed even if runRemoteConsole later throws.
     */
    private PortLoader createPort(ConnectionParameters parameters, String channelName) {
        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("portName", channelName);

        
        PortConnection pcon = new PortConnection(parameters.targetName,
                parameters.targetName, channelName, Util.parseKvmPermission("c"),
                Util.parseVmPermission("c"), true);


        PortLoader panel = new PortLoader(parameters
                , this, ConsoleContext.getInstance(), props, null
                , pcon);

        panel.setHost(parameters.host);
        parameters.label = channelName;

        return panel;
    }
    
    /**
     * Channel names carry a suffix only when more than one set is given, and the counter advances
     * only for secondaries. For example, with [secondary, primary, secondary] the names end in
     * "Secondary 1", "Primary" and "Secondary 2". An empty array, or one with no primary or with
     * two, throws IllegalArgumentException before any map is touched.
     */
    public void runRemoteConsole(ConnectionParameters[] oparams) {
        PortLoader primary = null;
        List<PortLoader> secondaryList = new Vector<PortLoader>();
        int i = 0;
        
        for (ConnectionParameters parameters : oparams) {
            String channelName = "Insert Channel Name Here";
            if (oparams.length > 1) {
                channelName = channelName + " - "
                        + (parameters.isPrimary() ? "Primary"
                        : ("Secondary " + (++i)));
            }

            PortLoader panel = createPort(parameters, channelName);
            // Each loader is told the total count, primary included.
            panel.getParameters().portCount = oparams.length;
            if (parameters.isPrimary()) {
                if (primary != null)
                    throw new IllegalArgumentException("Too many primary ports");
                primary = panel;
            } else {
                secondaryList.add(panel);
            }
        }
        if (primary == null)
            throw new IllegalArgumentException("No primary port");
        
        // The link maps are also read and changed by loader callbacks, which lock this same
        // instance.
        synchronized (this) {
            primaryToSecondaryMap.put(primary, secondaryList);
            for(PortLoader sp : secondaryList)
                secondaryToPrimaryMap.put(sp, primary);
        }

        // The local list hides the field of the same name. The primary goes first, so it is
        // registered and started before its secondaries.
        List<PortLoader> loaderList = new Vector<PortLoader>(secondaryList.size() + 1);
        loaderList.add(primary);
        loaderList.addAll(secondaryList);

        for (PortLoader loader : loaderList) {
            // Only the registration is locked; start() runs outside the lock, so callbacks that
            // lock this instance are not held up while a loader starts.
            synchronized (this) {
                this.loaderList.put(loader.getChannelName(), loader);
            }

            loader.start();
        }
    }
    
    
    public void runRemoteConsole(ConnectionParameters parameters) {
        runRemoteConsole(new ConnectionParameters[] {parameters});
    }
    
    /**
     * Called under the lock from jacDisconnected. Links are removed before disconnecting, so a
     * later removePort for a port already unlinked finds nothing and does not cascade again.
     * Losing the primary disconnects every one of its secondaries. Losing a secondary unlinks it
     * and disconnects its primary.
     */
    private void removePort(PortLoader loader) {
        if (loader.getParameters().isPrimary()) {
            List<PortLoader> associatedList = primaryToSecondaryMap.remove(loader);
            if (associatedList != null) {
                for(PortLoader l : associatedList) {
                    secondaryToPrimaryMap.remove(l);

                    disconnectPort(l);
                }
            }
        } else {
            PortLoader primary = secondaryToPrimaryMap.remove(loader);
            if (primary != null) {
                List<PortLoader> associatedList = primaryToSecondaryMap.get(primary);
                if (associatedList != null)
                    associatedList.remove(loader);

                disconnectPort(primary);
            }
        }
    }

    /**
     * Disconnects with true and reports on standard output rather than through the logger.
     */
    private void disconnectPort(PortLoader s) {
        System.out.println("Disconnecting associated port " + s.getChannelName());
        s.disconnect(true);
    }
    
    
    
    /**
     * Creates the application: enables console logging, checks the Java
     * version, sets the look and feel and selects the language.
     */
    public RemoteConsoleApplication() {

        RemoteConsoleLogger.getInstance().enableConsoleLogging(true);
        Level loggingLevel = java.util.logging.Level.INFO;

        RemoteConsoleLogger.getInstance().getLogger().log(loggingLevel, "System Configuration: \n" + JVMVersionInfo.getSystemProperties().toString());

        // On an unsupported runtime, the error dialog is shown and the process ends with status 0.
        if(JVMVersionInfo.getJVMVersionInfo().isJava15() == false) {
            String err_message = "The Remote Console Application that you are trying to run \n";
            err_message += "requires version " + "1.5.0" + " or later of the Java platform.";

            JOptionPane.showMessageDialog(null, Messages.get(err_message), Messages.get("Error - Unsupported Java Version"), JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            RemoteConsoleLogger.getInstance().getLogger().log(loggingLevel, Messages.get("Could not set System Look and Feel"), e);
        }

        // Options are loaded before the language is chosen.
        ConfigRegistry.getInstance().getOptions().load();

        // Locale.equals compares language, country and variant. For example, zh_CN picks "zhs",
        // while plain "zh" with no country, or fr_FR, stays "en".
        Locale defaultLocale = Locale.getDefault();
        String languageCode = "en";

        // Only these locales (language and country) choose a language; any other falls back to
        // "en".
        if (defaultLocale.equals(Locale.US)) {
            languageCode = "en";
        } else if (defaultLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
            languageCode = "zhs";
        } else if (defaultLocale.equals(Locale.TRADITIONAL_CHINESE)) {
            languageCode = "zht";
        } else if (defaultLocale.equals(Locale.JAPAN)) {
            languageCode = "ja";
        }

        Messages.setLanguage(languageCode);
    }
    
    /**
     * The main method - creates and starts the application.
     * 
     * @param args -
     *            command line arguments, not used.
     */
    public static void main(String[] args) {
        // These Java2D properties are set before the constructor creates any Swing component.
        if (OsUtil.isWindows()) {
            System.setProperty("sun.java2d.d3d", "True");
            System.setProperty("sun.java2d.ddscale", "True");
        }
        
        RemoteConsoleApplication app = new RemoteConsoleApplication();
        app.start();
    }

    @Override
    public void jacDisconnected(String channelName, boolean disconnect) {
        synchronized (this) {
            PortLoader loader = loaderList.remove(channelName);
            if (loader != null) {
                if ((disconnect || loader.getParameters().isPrimary())) {
                    removePort(loader);
                }
            }

            if (loaderList.isEmpty())
                System.exit(0);
        }
    }

    @Override
    public void jacConnected(String channelName) {
    }

    @Override
    public void jacSwitched(String channelName, String pendingChannelName) {
    }

    @Override
    public void jacInitialSwitched(String channelName) {
        synchronized (this) {
            PortLoader loader = loaderList.get(channelName);
            if (loader == null)
                return;

            loader.onInitialSwitch();
            // A secondary whose link was already removed returns without showing anything.
            if (!loader.getParameters().isPrimary()) {
                loader = secondaryToPrimaryMap.get(loader);
                if (loader == null)
                    return;
            }
            
            // A single-port run still stores an empty list here. A null list means the primary was
            // unlinked by removePort, and its frame is simply brought forward.
            List<PortLoader> jacList = primaryToSecondaryMap.get(loader);
            if (jacList == null) {
                KvmClientFrame frame = loader.getFrame();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        frame.applyPendingState();
                        frame.toFront();
                        frame.requestFocus();
                    }
                });
                return;
            }

            // Each call re-checks the primary and all its secondaries; only the first call that
            // finds every one ready applies the pending state.
            if (!loader.isReady())
                return;
            
            for(PortLoader l : jacList) {
                if (!l.isReady())
                    return;
            }

            for(PortLoader l : jacList) {
                // Secondary frames are updated directly on the calling thread, while the primary's
                // frame is updated on the Swing event thread.
                l.getFrame().applyPendingState();
            }
            final KvmClientFrame frame = loader.getFrame();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    frame.applyPendingState();
                    frame.toFront();
                    frame.requestFocus();
                }
            });
        }
    }

    @Override
    public synchronized String getAppId() {
        if (appId == null) {
            appId = new Date().getTime() + "_" + new Random().nextInt();
        }
        return appId;
    }
    
    @Override
    public void launchFullScreen(boolean selected) {
    }

    @Override
    public IKvmPort.KvmPermission getKvmPermission(String channel) {
        return null;
    }

    @Override
    public IKvmPort.VmPermission getVMPermission(String channelName) {
        return null;
    }

    @Override
    public LinkedHashMap<String, String> getParamValueMap() {
        return null;
    }

    @Override
    public ConnectionParameters getParameters() {
        return null;
    }

    @Override
    public ConsoleContext getContext() {
        return null;
    }

    @Override
    public void setLookAndFeel()  {
    }

    @Override
    public void embedConsolePanel(final Container parent,
            final RemoteConsoleMenuBar menuBar, final VideoToolBar videoToolBar,
            final RemoteStatusPanel statusPanel) {
    }

    @Override
    public void reValidate() {
    }
    
    @Override
    public void showDocument(final URL helpTopicURL) {
        // Help topics are opened through the desktop browser, not inside the application.
        browse(helpTopicURL);
    }

    /**
     * Opens the address in the desktop's browser, where the desktop has one.
     */
    static void browse(URL url) {
        // Where the desktop or its browse action is unsupported, this does nothing. Failures to
        // open or to convert the address are logged as warnings rather than thrown.
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            }
        } catch (IOException | URISyntaxException e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Could not open " + url, e);
        }
    }
    
    /**
     * Move the browser to left/top.
     *
     * @param left the left to move
     * @param top the top to move
     */
    @Override
    public void moveBrowserWindow(final int left, final int top) {
    }
    
    /**
     * Returns null, not the loader map this class keeps.
     */
    @Override
    public HashMap<String, PortLoader> getLoaderList() {
        return null;
    }
    
    @Override
    public HashMap<PortLoader, List<PortLoader>> getPrimaryToSecondaryMap() {
        return null;
    }
    
    
    @Override
    public HashMap<PortLoader, PortLoader> getSecondaryToPrimaryMap() {
        return null;
    }
    
    @Override
    public void singleMouseModeLeft(final String port) {
    }

    @Override
    public void launchScanFrame(
            ArrayList<RemoteConsoleParameters> scanParams,
            HashMap<String, String> portTypes,
            HashMap<String, String> permissions,
            HashMap<String, Integer> kvmLevels,
            HashMap<String, Integer> vmLevels,
            HashMap<String, Integer> vmPortTypes,
            HashMap<String, List<RemoteConsoleParameters>> secondaryParams) {
    }

    @Override
    public IKvmPort.VmPermission getMostRestrictiveVMPermission(String[] permissions) {
    	return null;
    }
    
    
    @Override
    public IKvmPort.KvmPermission getMostRestrictiveKvmPermission(String[] permissions) {
    	return null;
    }
    
    @Override
    public boolean getVMPortType(String channel) {
    	return false;
    }

    @Override
    public void makeVisible(boolean visible) {}
    
    @Override
    public boolean isCcLaunch() {
        return false;
    }

    /**
     * Always the default screen's default configuration, whichever screen a window is on.
     */
    @Override
    public GraphicsConfiguration getCurrentGraphicsConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice ().getDefaultConfiguration();
    }
    /**
     * Answers with the string "false", not a boolean.
     */
    @Override
     public String useSSLForProxy() {
        return "false";
    }

	@Override
	public String getRDMSession(int serverport_number) {
		return null;
	}

}
