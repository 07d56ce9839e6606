/*
 * Runs a remote KVM console as a browser applet. At init it reads applet parameters into
 * connection settings and an ordered parameter map. It then either connects at once to one or two
 * ports, or starts a background task queue that the web page feeds through connect, scan and
 * disconnect calls. Each open session is a PortLoader kept in loaderList under its port string,
 * and two further maps tie primary loaders to their secondaries for multi-monitor sessions. Loader
 * callbacks update these maps while holding the applet's own monitor and then report back to the
 * page through JavaScript calls. Every enqueue also happens under that monitor and is followed by
 * notifyAll.
 */
package nn.pp.remoteconsole;

import com.cydavik.smartcard.SmartCardCoreFactory;
import com.sun.java.browser.dom.DOMAccessException;
import com.sun.java.browser.dom.DOMAccessor;
import com.sun.java.browser.dom.DOMAction;
import com.sun.java.browser.dom.DOMService;
import com.sun.java.browser.dom.DOMUnsupportedException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

import app.config.ConfigRegistry;
import app.gui.AppCallback;
import app.gui.KvmClientFrame;
import app.gui.ParameterHandler;
import app.gui.PortLoader;
import app.gui.RemoteConsoleMenuBar;
import app.gui.RemoteStatusPanel;
import app.gui.ScanFrame;
import app.gui.Util;
import app.gui.VideoToolBar;
import nn.pp.common.ConnectionHandler;
import nn.pp.common.ConnectionParameters;
import nn.pp.common.ConsoleContext;
import nn.pp.common.FullScreenSupport;
import nn.pp.common.RemoteConsoleParameters;
import platform.core.ImageScaler;
import platform.core.JVMVersionInfo;
import platform.core.Messages;
import platform.core.OsUtil;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.IKvmPort.KvmPermission;
import nn.pp.obmevex.IKvmPort.VmPermission;
import nn.pp.obmevex.PortConnection;

/**
 * RemoteConsoleApplet is an applet implementation of remote console which
 * implements the ParameterHandler, AppCallback and the ConnectionHandler
 * interface.
 */
@SuppressWarnings("serial")
public class RemoteConsoleApplet extends JApplet implements ParameterHandler,
        AppCallback, ConnectionHandler {

    /**
     * Filled by parseParameters, with sessionId assigned again in init; getParameters hands out
     * this same object rather than a copy.
     */
    private ConnectionParameters connectionParameters;

    /**
     * Set by runRemoteConsole to the loader it creates, and cleared in destroy.
     */
    private PortLoader currentLoader;

    // String to hold message regarding the status of any of the operation(s)
    private String statusMessage = null;
    
    /**
     * Private logger set up in the constructor with its own console handler, so its output is not
     * tied to the root logger's handlers.
     */
    protected Logger logger;

    private ConsoleContext consoleContext = null;

    /**
     * Page window used for JavaScript calls. It is static, so it is shared by every applet
     * instance in the JVM, and it stays null when enableLiveConnect cannot obtain it, which turns
     * callLiveConnectFunction into a no-op.
     */
    protected static volatile JSObject appletWindow = null;

    /**
     * Optional; when present, JavaScript calls are wrapped in its invokeAndWait instead of being
     * made directly.
     */
    private static volatile DOMService domService = null;

    /**
     * Open sessions keyed by port string. The callbacks read and change it while holding the
     * applet's monitor, and waitForAllDisconnected waits for it to become empty.
     */
    private HashMap<String, PortLoader> loaderList = new HashMap<String, PortLoader>();

    /**
     * Insertion-ordered copy of a fixed set of applet parameters, with missing ones stored as
     * empty strings; every PortLoader built in runRemoteConsole receives this same map.
     */
    private LinkedHashMap<String, String> paramValueMap = new LinkedHashMap<String, String>();

    /**
     * Each primary loader's list of secondary loaders in a multi-monitor group. It must stay
     * consistent with secondaryToPrimaryMap, and unlinkLoader removes entries from both maps
     * together.
     */
    private HashMap<PortLoader, List<PortLoader>> primaryToSecondaryMap = new HashMap<PortLoader, List<PortLoader>>();

    /**
     * Reverse link from each secondary loader to its primary; a loader found in neither map is not
     * part of any group.
     */
    private HashMap<PortLoader, PortLoader> secondaryToPrimaryMap = new HashMap<PortLoader, PortLoader>();

    /**
     * port is the key that runRemoteConsole registers its loader under, and it appears in the
     * permission log lines.
     */
    private String fromPort, port;

    /**
     * channelName starts as an empty string because runRemoteConsole stores it in a Hashtable, and
     * a Hashtable rejects null values.
     */
    private String channelName = "", uniquePortId;

    /**
     * Only set and read through its accessors and the connect_ports log line; connect uses its own
     * parameter of the same name instead.
     */
    private int isSwitch;

    /**
     * In portPermission the first character encodes the KVM permission and the second encodes the
     * VM permission, as read by the two permission getters.
     */
    private String portType, portPermission;

    /**
     * Decided once in init and chooses between an immediate direct connection and a queued session
     * model.
     */
    private boolean directPortAccess = false;

    /**
     * Created only when direct port access is off, and set back to null in destroy. Every method
     * that enqueues work expects it to be non-null.
     */
    private AppletThread taskQueue = null;

    private JMenuBar menuBar;

    /**
     * Non-null while a scan window exists; connect and connect_ports pause its controller before
     * starting a new session.
     */
    private ScanFrame scanFrame = null;

    private boolean pendingScan = false;
    
    /**
     * Cached by getAppId on first use.
     */
    private String appId = null;

    /**
     * Builds empty connection settings and a logger that prints to the console at INFO and above.
     */
    public RemoteConsoleApplet() {
        connectionParameters = new ConnectionParameters();
        
        // Setup the Logger
        ConsoleHandler handler = new ConsoleHandler();
        this.logger = Logger.getLogger("Remote Console");
        // Turning off parent handlers keeps each record from also passing to the root logger's
        // handlers. Since both the logger and its handler sit at INFO, the FINE lifecycle messages
        // are dropped.
        this.logger.setUseParentHandlers(false);
        this.logger.addHandler(handler);
        this.logger.setLevel(Level.INFO);
        handler.setLevel(Level.INFO);
    }

    /**
     * Copies HOST, PORT, SSL and the credential and session parameters into connectionParameters,
     * and always returns true. When HOST is missing it falls back to the codebase host.
     */
    @Override
    public boolean parseParameters() {
        connectionParameters.host = getParameter("HOST");
        if (connectionParameters.host == null) {
            connectionParameters.host = getHost();
        }

        String portValue = getParameter("PORT");
        // Only a local value; if PORT is missing or not numeric, connectionParameters.port is left
        // as it was.
        int portNumber = -1;

        if (portValue != null) {
            try {
                portNumber = Integer.parseInt(portValue);
                connectionParameters.port = portNumber;
            } catch (Exception ex) {
                // If there is exception here, then the port number
                // in the applet parameter is not a number.
            }
        }

        // check SSL flag
        String useSSL = getParameter("SSL");
        // The check ignores case, so for example "try" becomes "TRY" and sets secure to true. Any
        // other value, such as "no", leaves secure unchanged rather than setting it to false.
        if (useSSL != null) {
            if (useSSL.toUpperCase().equals("YES")
                    || useSSL.toUpperCase().equals("FORCE")
                    || useSSL.toUpperCase().equals("TRY"))
                connectionParameters.secure = true;
        }
        connectionParameters.username = getParameter("USERNAME");
        connectionParameters.password = getParameter("PASSWORD");
        connectionParameters.sessionId = getParameter("SESSION_ID");
        connectionParameters.applianceId = getParameter("ApplianceId");
        connectionParameters.archive = getParameter("ARCHIVE"); // Pick up archive
        return true;
    }

    /**
     * Host part of the URL the applet code was loaded from; it is protected so that subclasses can
     * supply a different default host.
     */
    protected String getHost() {
        String host = getCodeBase().getHost();
        return host;
    }

    @Override
    public ConnectionParameters getParameters() {
        return connectionParameters;
    }

    /**
     * Parse the parameter as an int and return it. If the parameter cannot be
     * parsed, return 0 and log the error.
     * 
     * @param paramName name of applet parameter to parse
     * @return int value represented by parameter.
     */
    public int getIntParameter(String paramName) {
        // A missing parameter reaches parseInt as null and throws, just as a value such as "12a"
        // does; both cases are caught, logged as SEVERE and give 0.
        String value = getParameter(paramName);
        int number = 0;

        try {
            number = Integer.parseInt(value);
        } catch (Exception ex) {
            // Log the error
            RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, "Could not parse applet parameter " + paramName);
        }

        return number;
    }

    /**
     * Returns true only if the parameter equals "true", ignoring case;
     * false otherwise, also if the parameter is missing.
     * 
     * @param paramName name of applet parameter to parse
     * @return boolean value represented by the parameter
     */
    public boolean getBooleanParameter(String paramName) {
        // Calling equalsIgnoreCase on the literal makes a missing (null) parameter yield false
        // instead of throwing.
        String value = getParameter(paramName);
        return "true".equalsIgnoreCase(value);
    }

    @Override
    public void showParameterError(String param) {
        // The {0} placeholder is replaced by the parameter name; the text is kept in statusMessage
        // as well as being logged.
        this.statusMessage = MessageFormat.format(Messages.get("The required parameter \"{0}\" is missing."), param);
        this.logger.log(Level.SEVERE, this.statusMessage);
    }

    /**
     * Sets up the bridge to the page. getWindow is looked up by reflection so that the class still
     * runs where JSObject lacks that method. If getWindow succeeds but the DOM service does not,
     * appletWindow is set and domService stays null, so later calls go to the window directly.
     */
    public void enableLiveConnect() {
        try {
            // Java 17's JSObject has no getWindow; only a browser plug-in's JSObject does.
            appletWindow = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, this);
            domService = DOMService.getService(this);
        } catch (DOMUnsupportedException | ReflectiveOperationException nse) {
            // Fall through
        }
    }

    /**
     * Calls a Javascript function with the given arguments on the front-end.
     * 
     * @param functionName : Name of Javascript function to call.
     * @param args : Arguments to the Javascript function.
     * 
     */
    public void callLiveConnectFunction(final String functionName, final Object[] args) {
        // Does nothing while appletWindow is null. With a DOM service it runs the call inside
        // invokeAndWait; if the service throws DOMAccessException it falls through to a direct
        // call. An exception from the JavaScript call itself is logged as a warning and never
        // reaches the caller.
        if (appletWindow != null) {
            if (domService != null) {
                try {
                    domService.invokeAndWait(new DOMAction() {
                        public Object run(DOMAccessor accessor) {
                            try {
                                appletWindow.call(functionName, args);
                            } catch (Exception e) {
                                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Exception trying to call " + functionName + " in web front end.", e);
                            }
                            return null;
                        }
                    });
                    // Returning here stops the direct call below from running the same function a
                    // second time.
                    return;
                } catch (DOMAccessException dae) {
                    // Fall through
                }
            }

            try {
                appletWindow.call(functionName, args);
            } catch (Exception e) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Exception trying to call " + functionName + " in web front end.", e);
            }
        }
    }

    /**
     * Calls a Javascript function with no arguments on the front-end.
     * 
     * @param functionName : Name of Javascript function to call.
     * 
     */
    public void callLiveConnectFunction(final String functionName) {
        // Passes null as the argument array.
        this.callLiveConnectFunction(functionName, null);
    }

    /**
     * Order matters here. Options, locale and the Windows rendering properties come first, then
     * the console context, parameters and parameter map, before any connection starts. Direct mode
     * connects on this thread through startDirectPortAccess; otherwise a task queue thread is
     * started. An exception is printed and not rethrown, so init still returns.
     */
    @Override
    public void init() {
        ConfigRegistry.getInstance().getOptions().initialize();

        this.logger.log(Level.FINE, "rca: init...");
        // Locale configured by language passed in from browser
        Util.setLocale(this.getLocale());

        // turn on Hardware acceleration on Windows by default
        if (OsUtil.isWindows()) {
            // Both properties are set only on Windows, before this method creates any session
            // window.
            System.setProperty("sun.java2d.d3d", "True");
            System.setProperty("sun.java2d.ddscale", "True");
        }
        
        consoleContext = ConsoleContext.create();

        parseParameters();
        initParamValueMap();
        // "TRUE" in any case turns direct access on; any other value, or a missing parameter,
        // turns it off.
        if (getParameter("DirectPortAccess") != null) {
            if (getParameter("DirectPortAccess").equalsIgnoreCase("true"))
                setDirectPortAccess(true);
            else
                setDirectPortAccess(false);
        } else
            setDirectPortAccess(false);

        // Stores the same value parseParameters already placed there.
        this.connectionParameters.sessionId = getParameter("SESSION_ID");

        // Output system/application configuration to logs
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "System Configuration: \n" + JVMVersionInfo.getSystemProperties().toString());
        // The version string is derived from the session id and versionInfo, so it depends on the
        // assignment just above.
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO,
                "Virtual KVM Client Version : "
                        + Util.formatVersion(ImageScaler.getVersion(this.connectionParameters.sessionId,
                                this.connectionParameters.versionInfo), false,
                                connectionParameters.archive));
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Max memory: "
                + Runtime.getRuntime().maxMemory());
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Disable Direct Draw: "
                + System.getProperty("sun.java2d.noddraw"));

        try {
            if (isDirectPortAccess()) {
                startDirectPortAccess();
            } else {
                taskQueue = new AppletThread(this);
                taskQueue.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void start() {
        this.logger.log(Level.FINE, "rca: start...");
    }

    /**
     * Closes the log file handler, then saves and tears down every session window. Frames are made
     * non-persistent before saveState is called. The loaders stay in loaderList.
     */
    @Override
    public void stop() {
        this.logger.log(Level.FINE, "rca: stop...");
        // Close the log file handler
        RemoteConsoleLogger.getInstance().closeFileHandler();

        if (loaderList != null) {
            // The keys are copied into an array so that the loop walks a snapshot rather than the
            // live key set.
            String[] portNums = loaderList.keySet().toArray(new String[0]);

            for (int i = 0, total = portNums.length; i < total; i++) {
                KvmClientFrame frame = loaderList.get(portNums[i]).getFrame();

                if (frame != null) {
                    frame.setPersistent(false);
                    frame.saveState();
                    frame.releaseResources();
                    frame.setVisible(false);
                    frame.dispose();
                }
            }
        }
    }

    /**
     * Resets the smart card factory and stops the task queue. The stop flag is set before
     * notifyAll, so a thread waiting on the applet's monitor sees the flag when it wakes.
     */
    @Override
    public void destroy() {
        this.logger.log(Level.FINE, "rca: destroy...");

        SmartCardCoreFactory.reset();

        if (taskQueue != null) {
            taskQueue.setStopped(true);

            synchronized (this) {
                this.notifyAll();
            }
            taskQueue = null;
        }

        currentLoader = null;
    }

    /**
     * Call the System Look and Feel for Java swing.
     * 
     */
    @Override
    public void setLookAndFeel() {

        // If the system look and feel cannot be set, the failure is logged at INFO and the current
        // look and feel stays.
        try {

            // Use the System Look and Feel specified by the OS
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception e) {
            this.logger.log(Level.INFO, Messages.get("Could not set System Look and Feel"), e);
        }
    }

    /**
     * Case-insensitive match against six VM-capable type names; for example, "DVM-HDMI" gives true
     * and "kvm" gives false. portType must not be null.
     */
    @Override
     public boolean getVMPortType(String portType) {
         if (portType.equalsIgnoreCase("vm") || portType.equalsIgnoreCase("dual-vm")
                || portType.equalsIgnoreCase("dvm-hdmi") || portType.equalsIgnoreCase("dvm-dp")       
                || portType.equalsIgnoreCase("dvm-dvi") || portType.equalsIgnoreCase("vkp-vm"))
            return true;
        else
            return false;
    }
    /**
     * Applies the check to the current portType field.
     */
    boolean getVMPortType() {
        return getVMPortType(portType);
    }

    /**
     * Returns the VM permission for the given port string.
     * 
     * @param portPermission
     * @return returns VmPermission enum
     */
    @Override
    public VmPermission getVMPermission(String portPermission) {
        // Reads the second character; for example, a permission string "xy" passes "y" to
        // Util.parseVmPermission. A null string or a one-character string gives DENY.
        if (portPermission != null && portPermission.length() > 1) {
            return Util.parseVmPermission(portPermission.substring(1, 2));
        } else {
            return VmPermission.DENY;
        }
    }

    /**
     * Same as the one-argument form but for the portPermission field, and it logs the result along
     * with the port field.
     */
    VmPermission getVMPermission() {
        VmPermission p = getVMPermission(this.portPermission);
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "VM Permission for port : " + port + " : " + p.toString());
        return p;
    }

    /**
     * Converts each string separately, so a null or one-character entry counts as DENY, and then
     * lets Util choose the most restrictive value.
     */
    @Override
    public VmPermission getMostRestrictiveVMPermission(String[] portPermissions) {
        VmPermission[] perms = new VmPermission[portPermissions.length];
        for (int i = 0; i < portPermissions.length; i++) {
            perms[i] = getVMPermission(portPermissions[i]);
        }
        return Util.mostRestrictiveVmPermission(perms);
    }

    /**
     * Returns the KVM permission for the given port
     * 
     * @param portPermission
     * @return returns KvmPermission enum
     */
    @Override
    public KvmPermission getKvmPermission(String portPermission) {
        // Reads the first character; a null or empty string gives DENY.
        if (portPermission != null && portPermission.length() > 0) {
            return Util.parseKvmPermission(portPermission.substring(0, 1));
        } else {
            return KvmPermission.DENY;
        }
    }

    /**
     * Same as the one-argument form but for the portPermission field, and it logs the result along
     * with the port field.
     */
    public KvmPermission getKvmPermission() {
        KvmPermission p = getKvmPermission(this.portPermission);
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "KVM Permission for port : " + port + " : " + p.toString());
        return p;
    }

    @Override
    public KvmPermission getMostRestrictiveKvmPermission(String[] portPermissions) {
        // Converts each string separately, so a null or empty entry counts as DENY, and then lets
        // Util choose the most restrictive value.
        KvmPermission[] perms = new KvmPermission[portPermissions.length];
        for (int i = 0; i < portPermissions.length; i++) {
            perms[i] = getKvmPermission(portPermissions[i]);
        }
        return Util.mostRestrictiveKvmPermission(perms);
    }

    /**
     * Builds the connection task from applet parameters. In MultiMonitorMode every array holds the
     * primary values at index 0 and the secondary values at index 1, with target channels 0 and 1.
     * Missing position parameters become 0 through getIntParameter. run is called directly, so the
     * task runs on init's thread.
     */
    public void startDirectPortAccess() {
        PortConnectTask task;
        if (getBooleanParameter("MultiMonitorMode")) {
            String hostNames[] = new String[] {
                    getParameter("TARGET_PORT"), getParameter("SECONDARY_PORT") };
            String portIds[] = new String[] { getParameter("PortId"), getParameter("SecondaryPortId") };
            String portNames[] = new String[] {
                    getParameter("PortName"), getParameter("SecondaryPortName") };
            String portTypes[] = new String[] {
                    getParameter("PortType"), getParameter("SecondaryPortType") };
            String portPermissions[] = new String[] {
                    getParameter("PortPermission"), getParameter("SecondaryPortPermission") };;
            int targetChannelNumbers[] = new int[] { 0, 1 };
            int xPositions[] = new int[] {
                    getIntParameter("MonitorHPosition"), getIntParameter("SecondaryMonitorHPosition") };
            int yPositions[] = new int[] {
                    getIntParameter("MonitorVPosition"), getIntParameter("SecondaryMonitorVPosition") };

            task = new PortConnectTask(this, hostNames, portIds, portNames, portTypes, portPermissions,
                    null, null, targetChannelNumbers, xPositions, yPositions);
        } else {
            task = new PortConnectTask(this, getParameter("TARGET_PORT"),
                    getParameter("PortId"), getParameter("PortName"), getParameter("PortType"),
                    getParameter("PortPermission"), null, null);
        }
        task.run();
    }

    /**
     * Builds a loader for the current port fields and connects on the calling thread. The loader
     * is registered under port before connect is called, so a jacConnected callback made during
     * connect can find it. jacConnected later moves it from state 2 to state 1.
     */
    public void runRemoteConsole() {

        Hashtable itemCodes = new Hashtable();
        itemCodes.put("portName", channelName);

        /*
         * run session in current thread, instead of a new created one.
         */
        PortConnection pc = new PortConnection(port, port, channelName, getKvmPermission(), getVMPermission(), getVMPortType());
        currentLoader = new PortLoader(this, this, consoleContext, itemCodes, paramValueMap, pc);
        currentLoader.setPortKey(port);
        currentLoader.setPortType(portType);
        currentLoader.setState(2);
        loaderList.put(port, currentLoader);

        // The look and feel is set before connect, which comes after it.
        setLookAndFeel();

        currentLoader.connect();
    }

    /**
     * Runs only if Util.canOpenPorts(1) allows one more port; otherwise it shows an error dialog
     * and queues nothing. The scan is paused, the task queued and the queue notified all under the
     * applet's monitor. isSwitch 0 queues a new connection, and any other value queues a switch
     * away from from_port. taskQueue must exist, so this works only outside direct mode and before
     * destroy.
     */
    @Override
    public void connect(int isSwitch, String from_port, String port, String portId, String channelNo, String portType, String port_permission) {

        if (Util.canOpenPorts(1)) {

            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: from port = " + from_port);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: port = " + port);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: channel name = " + channelNo);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: is switch = " + isSwitch);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: port type = " + portType);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: port permission = " + port_permission);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Port ID =  " + portId);

            synchronized (this) {
                // Pause Scan if it's running
                if (this.scanFrame != null) {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Pausing Scan before New Connection.");
                    if (scanFrame.getScanController() != null)
                        scanFrame.getScanController().pause();
                }
                
                // Kick off new session in the event queue
                if (isSwitch == 0) {
                    // Argument order differs between the two task types: PortConnectTask takes
                    // portId before the channel name, and PortSwitchTask below takes the channel
                    // name before portId.
                    taskQueue.addCommand(new PortConnectTask(this, port, portId,
                            channelNo, portType, port_permission, null, null));
                } else {
                    taskQueue.addCommand(new PortSwitchTask(this, from_port,
                            port, channelNo, portId, portType, port_permission));
                }

                this.notifyAll();
            }
        } else {
            JOptionPane.showMessageDialog(getRootPane(),
                    Messages.get("There is not enough free memory to open"
                            + " this port. \nPlease close some open ports and try again."),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens several ports as one task. All eight arrays must have the same length; if any differs,
     * the call returns without logging or queuing anything. The memory check covers all the ports
     * at once.
     */
    @Override
    public void connect_ports(String ports[], String portIds[], String channelNames[], String portTypes[],
            String portPermissions[], int targetChannels[], int xPositions[], int yPositions[]) {
        if (ports.length != portIds.length ||
                ports.length != channelNames.length ||
                ports.length != portTypes.length ||
                ports.length != portPermissions.length ||
                ports.length != targetChannels.length ||
                ports.length != xPositions.length ||
                ports.length != yPositions.length)
            return;
        if (Util.canOpenPorts(ports.length)) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: ports = " + Util.joinNames(ports));
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: channel names = " + Util.joinNames(channelNames));
            // Logs the isSwitch field, not a value passed to this call.
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: is switch = " + isSwitch);
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: port types = " + Util.joinNames(portTypes));
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect: port permissions = " + Util.joinNames(portPermissions));
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Port IDs =  " + Util.joinNames(portIds));
            synchronized (this) {
                // Pause Scan if it's running
                if (this.scanFrame != null) {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Pausing Scan before New Connection.");
                    if (scanFrame.getScanController() != null)
                        scanFrame.getScanController().pause();
                }
                taskQueue.addCommand(new PortConnectTask(this, ports, portIds, channelNames, portTypes,
                        portPermissions, null, null, targetChannels, xPositions, yPositions));
                this.notifyAll();                
            }
        } else {
            JOptionPane.showMessageDialog(getRootPane(),
                    Messages.get("There is not enough free memory to open"
                            + " this port. \nPlease close some open ports and try again."),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Only queues the destroy task; the method returns without waiting for the port to close.
     */
    public void disconnect(String port) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Disconnect port: " + port);
        synchronized (this) {
            taskQueue.addCommand(new PortDestroyTask(this, port));
            this.notifyAll();
        }
    }

    /**
     * Returns at once when nothing is open. Otherwise it queues the destroy-all task and then
     * blocks in waitForAllDisconnected after releasing the monitor, which that method then takes
     * again.
     */
    public void disconnectAll() {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Disconnect all ports");

        synchronized (this) {
            if (loaderList.isEmpty())
                return;

            taskQueue.addCommand(new PortDestroyAllTask(this));
            this.notifyAll();
        }

        waitForAllDisconnected();
    }

    /**
     * wait releases the monitor, so jacDisconnected can take it and remove loaders while this
     * thread waits. Each wait ends on notifyAll or after 5000 ms. If a wake-up at 2 s still finds
     * loaders, the loop waits again and breaks at the next check once 5 s have passed since the
     * start, so the total wait stays under about 10 s.
     */
    protected void waitForAllDisconnected() {
        synchronized (this) {
            long startTime = new Date().getTime();
            long msToWait = 5 * 1000;

            while (!loaderList.isEmpty()) {
                try {
                    this.wait(msToWait);
                    if (loaderList.isEmpty())
                        break;
                    if (new Date().getTime() - startTime >= msToWait) {
                        System.out.println("Unable to close client windows!");
                        break;
                    }
                } catch (InterruptedException ie) {
                    // Ignore, wait for all closed
                }
            }
        }
    }

    /**
     * Builds "key_type " for each loader, with a trailing space; for example, two loaders give
     * "5_vm 7_kvm ". The order follows the HashMap, and with no loaders the result is "".
     */
    public String getUsedPorts() {
        String usedPorts = "";
        synchronized (this) {
            Iterator it = loaderList.values().iterator();

            while (it.hasNext()) {
                PortLoader loader = (PortLoader) it.next();
                usedPorts += loader.getPortKey() + "_" + loader.getPortType();
                usedPorts += " ";
            }
        }

        return usedPorts;
    }

    /**
     * Returns a new list of the other members of the loader's group. For a primary that means its
     * secondaries. For a secondary it means its primary, then the sibling secondaries, with the
     * loader itself skipped by identity. A loader in no group gives an empty list.
     */
    private List getAssociatedLoaders(PortLoader loader) {
        List list = new Vector();
        if (loader.getParameters().isPrimary()) {
            List secondaryList = primaryToSecondaryMap.get(loader);
            if (secondaryList != null) {
                list.addAll(secondaryList);
            }
        } else {
            PortLoader primary = secondaryToPrimaryMap.get(loader);
            if (primary != null) {
                list.add(primary);
                // Run through other secondaries for this primary.
                List secondaryList = primaryToSecondaryMap.get(primary);
                if (secondaryList != null) {
                    for (Iterator it = secondaryList.iterator(); it.hasNext();) {
                        PortLoader secondary = (PortLoader) it.next();
                        if (secondary != loader) {
                            list.add(secondary);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Removes the loader's links from both maps before any disconnect call, and disconnects the
     * linked loaders when deactive is true. If such a disconnect reports back through
     * jacDisconnected, unlinkLoader finds no link for that loader and stops there.
     */
    private void unlinkLoader(PortLoader loader, boolean deactive) {
        if (loader.getParameters().isPrimary()) {
            List secondaryList = primaryToSecondaryMap.remove(loader);
            if (secondaryList != null) {
                for (Iterator it = secondaryList.iterator(); it.hasNext();) {
                    PortLoader secondary = (PortLoader) it.next();
                    secondaryToPrimaryMap.remove(secondary);
                    if (deactive) {
                        disconnectAssociatedLoader(secondary);
                    }
                }
            }
        } else {
            // Disconnecting the primary while its list still holds the other secondaries means
            // that, once the primary's own links are removed, those siblings are disconnected in
            // turn.
            PortLoader primary = secondaryToPrimaryMap.remove(loader);
            if (primary != null) {
                List secondaryList = primaryToSecondaryMap.get(primary);
                if (secondaryList != null) {
                    secondaryList.remove(loader);
                }
                if (deactive) {
                    disconnectAssociatedLoader(primary);
                }
            }
        }
    }

    /**
     * Calls disconnect(true) on the loader.
     */
    private void disconnectAssociatedLoader(PortLoader loader) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Disconnecting associated port " + loader.getPortKey());
        loader.disconnect(true);
    }

    /**
     * Marks the loader as connected (state 1) while holding the monitor. The page is called
     * outside the lock, and since isCcLaunch returns false in this class, the page is always
     * notified here.
     */
    @Override
    public void jacConnected(String port) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Calling jacConnected for port " + port);

        PortLoader loader = null;
        synchronized (this) {
            loader = loaderList.get(port);
            if (loader != null) {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Tag port " + port + " as connected");
                loader.setState(1);
            }
        }

        if (!isCcLaunch() || !isDirectPortAccess())
            callLiveConnectFunction("jacConnected");
    }

    /**
     * Removing the loader and unlinking it with deactive true also closes the rest of its
     * multi-monitor group. The page is told afterwards, outside the lock.
     */
    @Override
    public void jacDisconnected(String port, boolean stopStreams) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Calling jacDisconnected for port " + port);

        PortLoader loader = null;
        synchronized (this) {
            loader = loaderList.remove(port);
            if (loader != null) {
                unlinkLoader(loader, true);
            }
        }

        try {
            if (!isCcLaunch() || !isDirectPortAccess())
                callLiveConnectFunction("jacDisconnected");
        } catch (Exception e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Exception trying to call jacDisconnected in web front end.", e);
        }
    }

    /**
     * Keeps the same loader but moves it from fromPort to toPort. It leaves its group first, and
     * with deactive true the other group members are disconnected. If toPort already had a loader,
     * put replaces it in the map.
     */
    @Override
    public void jacSwitched(String fromPort, String toPort) {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Calling jacSwitched from port " + fromPort + " to port " + toPort);

        PortLoader loader = null;
        synchronized (this) {
            loader = loaderList.remove(fromPort);
            if (loader != null) {
                unlinkLoader(loader, true);
                
                loader.setPortKey(toPort);
                loader.setState(1);
                loaderList.put(toPort, loader);
            }
        }

        if (!isCcLaunch() || !isDirectPortAccess())
            callLiveConnectFunction("jacSwitched");
    }

    /**
     * Lets a group show its pending display state only when every member is ready. The group is
     * resolved to its primary. With secondaries, the primary and each secondary must be ready, or
     * the method returns and a later call for another member tries again. Secondaries apply their
     * state on this thread; the primary's frame is applied, raised and focused on the Swing event
     * thread.
     */
    @Override
    public void jacInitialSwitched(String toPort) {
        synchronized (this) {
            PortLoader loader = loaderList.get(toPort);
            if (loader == null) {
                return;
            }

            loader.onInitialSwitch();
            
            if (!loader.getParameters().isPrimary()) {
                // A secondary that is not linked to any primary leaves loader null here, and
                // nothing further happens.
                loader = secondaryToPrimaryMap.get(loader);
            } 

            if (loader != null) {
                List secondaryList = primaryToSecondaryMap.get(loader);
                if (secondaryList != null) {
                    if (!loader.isReady()) { // Nothing is pending
                        return;
                    }
                    // Wait until every secondary is pending as well
                    for (Iterator it = secondaryList.iterator(); it.hasNext();) {
                        PortLoader secondary = (PortLoader) it.next();
                        if (!secondary.isReady()) {
                            return;
                        }
                    }

                    for (Iterator it = secondaryList.iterator(); it.hasNext();) {
                        PortLoader secondary = (PortLoader) it.next();
                        KvmClientFrame frame = secondary.getFrame();
                        frame.applyPendingState();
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
                } else {
                    // A primary with no secondaries applies its state without any readiness check.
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
        }

    }

    /**
     * Calls enableScan or disableScan on the page. As with the jac callbacks, the isCcLaunch check
     * lets the call through in this class.
     */
    public void enableScanButton(boolean enable) {
        if (!isCcLaunch() || !isDirectPortAccess()) {
            if (enable) {
                callLiveConnectFunction("enableScan");
                RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Calling enableScan in web front end.");
            } else {
                callLiveConnectFunction("disableScan");
                RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Calling disableScan in web front end.");
            }
        }

        return;
    }

    /*
     * This public method is called by the Web Page to launch Scan frame for
     * launching multiple ports based on server scan list.
     */
    public void scan(String ports[], String portIds[], String channelNames[],
            String portTypes[], String portPermissions[]) {
        // Only queues a ScanLauncher, which launches the scan through the queue thread. Any
        // exception, including one caused by a null taskQueue, is logged at INFO instead of
        // reaching the page.
        try {
            synchronized (this) {
                taskQueue.addCommand(new ScanLauncher(this, ports, portIds,
                        channelNames, portTypes, portPermissions));
                this.notifyAll();
            }
        } catch (Exception e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Exception occured when calling scan(): ", e);
        }
    }

    /*
     * This public method is called by the Web Page to launch Scan frame for
     * launching multiple ports based on server scan list.
     */
    public void scan_ports(String hosts[], String portIds[], String channelNames[],
            String portTypes[], String portPermissions[],
            int targetChannels[], int monitorXPosition[], int monitorYPosition[], 
            String secondaryHosts[], String secondaryPortIds[], String secondaryChannelNames[],
            String secondaryPortTypes[], String secondaryPortPermissions[],
            String groupNames[], int groupXPosition[], int groupYPosition[], int groupMonitorIds[]) {
        // The primary, secondary and group arrays are passed on as they are; unlike connect_ports,
        // nothing checks their lengths here.
        try {
            synchronized (this) {
                taskQueue.addCommand(new ScanLauncher(this, hosts, portIds,
                        channelNames, portTypes, portPermissions, targetChannels, monitorXPosition, 
                        monitorYPosition, secondaryHosts, secondaryPortIds, secondaryChannelNames,
                        secondaryPortTypes, secondaryPortPermissions, groupNames, groupXPosition, groupYPosition, groupMonitorIds));
                this.notifyAll();
            }
        } catch (Exception e) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Exception occured when calling scan(): ", e);
        }
    }

    /*
     * Launches the scan frame, or brings the open one to the front.
     */
    @Override
    public void launchScanFrame(ArrayList<RemoteConsoleParameters> scanParams, HashMap<String, String> portTypes, 
            HashMap<String, String> permissions,
            HashMap<String, Integer> kvmLevels, HashMap<String, Integer> vmLevels,
            HashMap<String, Integer> vmPortTypes,
            HashMap<String, List<RemoteConsoleParameters>> secondaryParams) {
        // Allows at most one scan frame: an existing one is brought to the front. Otherwise the
        // page's scan button is disabled before the frame is built and shown, and a failure is
        // logged at INFO.
        synchronized (this) {
            if (this.scanFrame != null)
                this.scanFrame.toFront();
            else {
                try {
                    // First disable the scan button
                    this.enableScanButton(false);
                    // Then launch the scan frame
                    this.scanFrame = new ScanFrame(scanParams, portTypes, permissions, 
                            kvmLevels, vmLevels, vmPortTypes, secondaryParams, this);
                    this.scanFrame.setVisible(true);
                } catch (Exception e) {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Exception occured when launching scan frame: ", e);
                }
            }
        }
    }

    /**
     * The reference is cleared only on a forced close; otherwise the frame is kept, so the next
     * launchScanFrame raises it again. The page's scan button is re-enabled in both cases.
     */
    @Override
    public void scanFrameClosed(boolean forceClose) {
        if (forceClose) {
            synchronized (this) {
                // Make sure that scan frame is cleared.
                this.scanFrame = null;
            }
        }

        this.enableScanButton(true);
    }

    /**
     * Sends the fixed arguments 0 and 0 to moveBrowserToLocation, and enables the page bridge
     * first if needed. This happens only when isCcLaunch is true, which it never is in this class.
     */
    @Override
    public void moveBrowserWindow(int x, int y) {
        Object[] args = new Object[2];
        args[0] = 0;
        args[1] = 0;

        if (this.isCcLaunch()) {
            if (appletWindow == null)
                this.enableLiveConnect();

            this.callLiveConnectFunction("moveBrowserToLocation", args);
        }
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes is shared state that
     * the callbacks here guard with the applet's monitor.
     */
    @Override
    public HashMap<String, PortLoader> getLoaderList() {
        return loaderList;
    }

    /**
     * Returns the live map; callers that add links must keep it consistent with
     * secondaryToPrimaryMap.
     */
    @Override
    public HashMap<PortLoader, List<PortLoader>> getPrimaryToSecondaryMap() {
        return primaryToSecondaryMap;
    }

    /**
     * Returns the live reverse map used by unlinkLoader, getAssociatedLoaders and
     * jacInitialSwitched.
     */
    @Override
    public HashMap<PortLoader, PortLoader> getSecondaryToPrimaryMap() {
        return secondaryToPrimaryMap;
    }

    public String getPortPermission() {
        return portPermission;
    }

    public String getPortType() {
        return portType;
    }

    public int getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(int isSwitch) {
        this.isSwitch = isSwitch;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFromPort() {
        return fromPort;
    }

    public void setFromPort(String fromPort) {
        this.fromPort = fromPort;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPortType(String portType) {
        this.portType = portType;
    }

    public void setPortPermission(String portPermission) {
        this.portPermission = portPermission;
    }

    /**
     * Fixed at false here, so the page notifications that check it always go through, and
     * moveBrowserWindow does nothing.
     */
    @Override
    public boolean isCcLaunch() {
        return false;
    }

    /**
     * Turns a missing parameter into "" so that paramValueMap never holds null values.
     */
    private String getParameterOrEmpty(String paramName) {
        return (getParameter(paramName) == null) ? "" : getParameter(paramName);
    }

    /**
     * Keys are entered in a fixed order and each key matches its applet parameter name, so the
     * iteration order of the LinkedHashMap is always this one.
     */
    private void initParamValueMap() {
        paramValueMap.put("BOARD_NAME", getParameterOrEmpty("BOARD_NAME"));
        paramValueMap.put("VS_TYPE", getParameterOrEmpty("VS_TYPE"));
        paramValueMap.put("VS_PERM_STD", getParameterOrEmpty("VS_PERM_STD"));
        paramValueMap.put("VS_PERM_ADV", getParameterOrEmpty("VS_PERM_ADV"));
        paramValueMap.put("USE_IIP", getParameterOrEmpty("USE_IIP"));
        paramValueMap.put("localkbd_mapping", getParameterOrEmpty("localkbd_mapping"));
        paramValueMap.put("kbd_layout", getParameterOrEmpty("kbd_layout"));
        paramValueMap.put("PORT", getParameterOrEmpty("PORT"));
        paramValueMap.put("SSLPORT", getParameterOrEmpty("SSLPORT"));
        paramValueMap.put("HOST", getParameterOrEmpty("HOST"));
        paramValueMap.put("NORBOX", getParameterOrEmpty("NORBOX"));
        paramValueMap.put("SSL", getParameterOrEmpty("SSL"));
        paramValueMap.put("HWENC", getParameterOrEmpty("HWENC"));
        paramValueMap.put("SelEnc", getParameterOrEmpty("SelEnc"));
        paramValueMap.put("FixEnc", getParameterOrEmpty("FixEnc"));
        paramValueMap.put("AdvEncCD", getParameterOrEmpty("AdvEncCD"));
        paramValueMap.put("AdvEncCR", getParameterOrEmpty("AdvEncCR"));
        paramValueMap.put("DRIVE_REDIRECTION", getParameterOrEmpty("DRIVE_REDIRECTION"));
        paramValueMap.put("DRIVE_REDIRECTION_NO_DRIVES", getParameterOrEmpty("DRIVE_REDIRECTION_NO_DRIVES"));
        paramValueMap.put("CHANNEL_ID", getParameterOrEmpty("CHANNEL_ID"));
        paramValueMap.put("DO_INIT_SWITCH", getParameterOrEmpty("DO_INIT_SWITCH"));
        paramValueMap.put("username", getParameterOrEmpty("username"));
        paramValueMap.put("password", getParameterOrEmpty("password"));
        paramValueMap.put("DirectPortAccess", getParameterOrEmpty("DirectPortAccess"));
        paramValueMap.put("PortPermission", getParameterOrEmpty("PortPermission"));
    }

    protected String getUniquePortId() {
        return uniquePortId;
    }

    protected void setUniquePortId(String uniquePortId) {
        this.uniquePortId = uniquePortId;
    }

    /**
     * Lays out the console panel in the centre, the toolbar at the top and the status panel at the
     * bottom. The menu bar is kept in a field so that launchFullScreen can attach it again.
     */
    @Override
    public void embedConsolePanel(Container consolePanel, RemoteConsoleMenuBar menuBar,
            VideoToolBar videoToolBar, RemoteStatusPanel remoteStatusPanel) {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(consolePanel, BorderLayout.CENTER);
        this.menuBar = menuBar;
        this.setJMenuBar(menuBar);
        getContentPane().add(videoToolBar, BorderLayout.NORTH);
        getContentPane().add(remoteStatusPanel, BorderLayout.PAGE_END);
    }

    @Override
    public void makeVisible(boolean visible) {
        this.setVisible(visible);
    }

    /**
     * Entering full screen hides the frame that holds the applet when full screen is supported,
     * and otherwise hides just the applet. Leaving shows it again, revalidates the layout and
     * attaches the saved menu bar again.
     */
    @Override
    public void launchFullScreen(boolean fullScreen) {
        if (fullScreen) {
            if (FullScreenSupport.isSupported()) {
                Frame currentFrame = JOptionPane.getFrameForComponent(this);
                currentFrame.setVisible(false);
            } else
                this.setVisible(false);
        } else {
            if (FullScreenSupport.isSupported()) {
                Frame frame = JOptionPane.getFrameForComponent(this);
                frame.setVisible(true);
                frame.setFocusableWindowState(true);
                frame.invalidate();
                frame.validate();
                frame.requestFocus();
            } else {
                this.setVisible(true);
                this.getContentPane().invalidate();
                this.getContentPane().validate();
            }
            setJMenuBar(menuBar);
        }
    }

    @Override
    public void reValidate() {
        validate();
        repaint();
    }

    /**
     * Opens the URL in a new browser window ("_blank").
     */
    @Override
    public void showDocument(URL url) {
        this.getAppletContext().showDocument(url, "_blank");
    }

    public boolean isDirectPortAccess() {
        return directPortAccess;
    }

    public void setDirectPortAccess(boolean directPortAccess) {
        this.directPortAccess = directPortAccess;
    }

    @Override
    public LinkedHashMap<String, String> getParamValueMap() {
        return this.paramValueMap;
    }

    @Override
    public ConsoleContext getContext() {
        return consoleContext;
    }

    /**
     * Makes every other member of the port's group leave single mouse mode; the port's own frame
     * is not included.
     */
    @Override
    public void singleMouseModeLeft(String port) {
        synchronized (this) {
            PortLoader loader = loaderList.get(port);
            if (loader != null) {
                List list = getAssociatedLoaders(loader);
                for (Iterator it = list.iterator(); it.hasNext();) {
                    PortLoader associative = (PortLoader) it.next();
                    KvmClientFrame frame = associative.getFrame();
                    frame.exitSingleMouseMode();
                }
            }
        }
    }
    
    /**
     * Synchronized so that concurrent first calls produce one cached id. The id is SESSION_ID, or,
     * when that is missing, the current time in milliseconds joined to a random int, such as
     * "123_-456".
     */
    @Override
    public synchronized String getAppId() {
        if (appId == null) {
            appId = getParameter("SESSION_ID");
        }
        if (appId == null) {
            appId = new Date().getTime() + "_" + new Random().nextInt();
        }
        return appId;
    }
    
    /**
     * Returns null here.
     */
    @Override
    public String useSSLForProxy() {
        return null;
    }

    @Override
    public String getRDMSession(int port) {
        // we don't support RDM in Applet
        return null;
    }

    @Override
    public GraphicsConfiguration getCurrentGraphicsConfiguration() {
        // Starts from the applet's own configuration, or from the default screen's configuration
        // if the applet has none.
        GraphicsConfiguration config = this.getGraphicsConfiguration();

        if (config == null) {
            config = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration();
        }

        /**
         * iterate over the graphics devices to find the device (associated
         * graphics configuration) that contains this parent component. use the
         * default "config" for this component if we don't find anything better.
         */
        try {
            // Picks the first screen whose bounds contain the applet's top-left corner. For
            // example, with screens at x 0–1919 and 1920–3839, a corner at x 2000 chooses the
            // second screen. getLocationOnScreen throws while the applet is not showing, which
            // falls back to config.
            Point location = this.getLocationOnScreen();
            GraphicsDevice[] gds = GraphicsEnvironment
                    .getLocalGraphicsEnvironment().getScreenDevices();

            for (GraphicsDevice gd : gds) {
                GraphicsConfiguration gc = gd.getDefaultConfiguration();
                Rectangle r = gc.getBounds();

                if (r.contains(location)) {
                    return gc;
                }
            }
        }

        catch (Exception ex) {
            // Fall through.
        }

        return config;
    }
}
