/*
 * Launches a remote console as a standalone application. The constructor splits the key=value
 * arguments and parses the connection XML into deviceParams and a set of parallel per-port arrays.
 * It then fills ConnectionParameters from those values, fetching proxy settings over HTTPS when
 * the device gives no ConnectionID. Finally it runs a PortConnectTask, for the first port only or,
 * in multi-monitor mode, for every port. As the AppCallback, it coordinates port loaders through
 * loaderList and the primary/secondary maps, and it applies pending frame state only once a
 * primary and all of its secondaries are ready. A port disconnect exits the JVM, and the
 * browser-embedding callbacks do nothing.
 */
package nn.pp.remoteconsole;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.config.ConfigRegistry;
import app.gui.AppCallback;
import app.gui.AppParameterFetcher;
import app.gui.KvmClientFrame;
import app.gui.ParameterHandler;
import app.gui.PortLoader;
import app.gui.RemoteConsoleMenuBar;
import app.gui.RemoteStatusPanel;
import app.gui.Util;
import app.gui.VideoToolBar;
import nn.pp.common.ConnectionParameters;
import nn.pp.common.ConsoleContext;
import nn.pp.common.RemoteConsoleParameters;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.IKvmPort;
import platform.core.ImageScaler;
import platform.core.JVMVersionInfo;
import platform.core.Messages;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoteConsoleJNLPApplication implements ParameterHandler, AppCallback
{
    /**
     * Raw command-line arguments, kept so getParameter can search them for flag-style options.
     */
    private String[] args;
    private ConnectionParameters parameters;
    /**
     * Flat view of the connection XML. Device attributes are stored under their own names, with
     * the resolved address stored as RemoteHost. Per-port values are stored under the attribute
     * name plus the port's position, e.g. SessionID1 for the second Port element.
     */
    private HashMap<String,String> deviceParams;
    /**
     * Three-letter permission string: the KVM letter, then the virtual-media letter, then a fixed
     * "d". It stays null when the device has neither an Access nor a VirtualMedia attribute.
     */
    private String accessPermissions;
    /**
     * Ends up holding the name of the last Port element parsed.
     */
    private String portName = "";
    private String deviceType;
    private String connectionXml;
    private String appId = null;
    private List<String> portIdList;
    /**
     * Set from MultiMonitorLaunch. It decides whether all ports are launched or only the first,
     * and it makes getAppId return the device SessionKey.
     */
    private boolean multiMonitor = false;
    /**
     * Port loaders keyed by port ID. The callback methods look up their app argument here.
     */
    private HashMap<String, PortLoader> loaderList = new HashMap<String, PortLoader>();
    /**
     * Each primary loader mapped to its secondary loaders. A primary with no entry is treated as
     * standing alone.
     */
    private HashMap<PortLoader, List<PortLoader> > primaryToSecondary = new HashMap<PortLoader, List<PortLoader> >();
    /**
     * Reverse of primaryToSecondary, used to resolve a secondary loader to its primary.
     */
    private HashMap<PortLoader, PortLoader> secondaryToPrimary = new HashMap<PortLoader, PortLoader>();
    /**
     * Parallel arrays indexed by the order of Port elements in the XML. ports holds each index as
     * text, e.g. "0" and "1".
     */
    String[] ports, portIds, portNames, portTypes, portAccesses, connectionIds, connectionIdsHttps;
    /**
     * Monitor index and positions default to 0 for any Port that lacks the attribute.
     */
    int[] monitorIndex;
    int[] monitorHPosition;
    int[] monitorVPosition;
    String useProxy;

    public ConnectionParameters getParameters()
    {
        return parameters;
    }

    public HashMap<String, PortLoader> getLoaderList()
    {
        return loaderList;
    }

    public HashMap<PortLoader, List<PortLoader> > getPrimaryToSecondaryMap()
    {
        return primaryToSecondary;
    }

    public HashMap<PortLoader, PortLoader> getSecondaryToPrimaryMap()
    {
        return secondaryToPrimary;
    }

    public void showParameterError(String paramName)
    {
        String msg = MessageFormat.format(Messages.get("The required parameter \"{0}\" is missing."), paramName);
        RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, msg);
        JOptionPane.showMessageDialog(null, msg, Messages.get("Parameter error"), JOptionPane.ERROR_MESSAGE);
    }

    public String getParameter(final String name)
    {
        // Matches case-insensitively on a prefix of "/NAME" or "-NAME" and returns the argument
        // after the flag. For example, args {"-Mode", "x"} with name "mode" gives "x". Because
        // this is a prefix match, "-modes" would also match "mode". The result is null when no
        // flag matches or the flag is the last argument.
        final String upperCaseName = name.toUpperCase();
        String val = null;

        for (int i = 0; i < args.length; i ++)
        {
            String currentArg = args[i].toUpperCase();
            if (currentArg.startsWith("/" + upperCaseName) || currentArg.startsWith("-" + upperCaseName))
            {
                if (i + 1 < args.length)
                {
                    val = args[i + 1];
                }
                break;
            }
        }

        return val;
    }
    private ConsoleContext context = null;
    private String displayId = null;


    public RemoteConsoleJNLPApplication(String[] args)
    {
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "System Configuration: \n" + JVMVersionInfo.getSystemProperties().toString());
        Util.setLocale(Locale.getDefault());
        this.args = args;
        HashMap<String, String> map = new HashMap<String, String>();
        // Each argument is split at its first '=', so the value may itself contain '='. For
        // example, connection=<Device ID="1"/> gives the key "connection" and everything after the
        // first '=' as the value.
        for (int i = 0; i < this.args.length; i++)
        {
            int index = this.args[i].indexOf("=");
            String key = this.args[i].substring(0, index);
            String value = this.args[i].substring(index + 1, this.args[i].length());
            map.put(key, value);
        }

        if (map.containsKey("connection"))
        {
            connectionXml = map.get("connection");
            // Replaces the quoted values of SessionID, SessionKey, ConnectionID and
            // ConnectionIDHTTPS with "*" before the XML is logged, so the session credentials are
            // not written to the log.
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO,
                    connectionXml.replaceAll("((Session(ID|Key)|ConnectionID(HTTPS)?)\\s*=\\s*)(\"[^\"]*\"|'[^']*')", "$1\"*\""));
        }
        parameters = new ConnectionParameters();
        if (map.containsKey("applianceId"))
        {
            parameters.applianceId = map.get("applianceId");
        }
        if (map.containsKey("displayId"))
        {
            displayId = map.get("displayId");
        }
        // Order matters: parsing fills deviceParams and the port arrays, runRemoteConsole reads
        // deviceParams, and the connect task reads the arrays.
        context = ConsoleContext.getInstance();

        parseConnectionXml();

        runRemoteConsole();
        PortConnectTask r = null;
        // Multi-monitor mode hands over every port's arrays. Otherwise only index 0 is used, which
        // requires at least one Port element.
        if (multiMonitor)
        {
            r = new PortConnectTask(this, ports, portIds, portNames, portTypes, portAccesses, connectionIds, connectionIdsHttps, monitorIndex, monitorHPosition, monitorVPosition);
        }
        else
        {
            r =
                    new PortConnectTask(this, ports[0], portIds[0], portNames[0], portTypes[0], portAccesses[0],
                            connectionIds[0], connectionIdsHttps[0]);
        }
        // Runs the connect task synchronously on the calling thread, so the constructor returns
        // only after it finishes.
        r.run();
    }

    public static void main(String[] args)
    {
        // Global configuration options are applied before any console setup starts.
        ConfigRegistry.getInstance().getOptions().apply();

        new RemoteConsoleJNLPApplication(args);
    }

    public void jacConnected(String app)
    {
    }

    public void jacDisconnected(String app, boolean normal)
    {
        // Exits with status 0 whether or not the disconnect was normal.
        System.exit(0);
    }

    public void jacSwitched(String oldApp, String newApp)
    {

    }

    public void jacInitialSwitched(String app)
    {
        // Called once per port as it makes its initial switch. Pending frame state is applied only
        // after the whole primary/secondary group is ready. The callback that completes the group
        // does the work, and earlier callbacks return early.
        synchronized (this)
        {
            PortLoader loader = loaderList.get(app);
            if (loader == null)
                return;

            boolean primaryFound = false;
            // Notifies the loader before any readiness check, so each port is marked as switched
            // regardless of the group's state.
            loader.onInitialSwitch();
            if (loader.getParameters().isPrimary())
            {
                primaryFound = true;
            }
            else
            {
                // A secondary with no registered primary leaves primaryFound false, so nothing
                // more happens for it.
                PortLoader primaryLoader = secondaryToPrimary.get(loader);
                if (primaryLoader != null)
                {
                    primaryFound = true;
                    loader = primaryLoader;
                }
            }

            if (primaryFound)
            {
                // From here on, loader refers to the primary.
                List list = primaryToSecondary.get(loader);
                if (list != null)
                {
                    if (loader.isReady())
                    {
                        Iterator itr = list.iterator();
                        while (itr.hasNext())
                        {
                            PortLoader secondary = (PortLoader)itr.next();
                            // Any secondary that is not ready yet stops the work. Its own later
                            // callback repeats this check.
                            if (!secondary.isReady()) {
                                return;
                            }
                        }
                        Iterator itr1 = list.iterator();
                        while (itr1.hasNext())
                        {
                            PortLoader secondary = (PortLoader)itr1.next();
                            // Secondaries get their pending state first. The primary is done last
                            // on the Swing thread so that it ends up in front with focus.
                            secondary.getFrame().applyPendingState();
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    // A primary without secondaries applies its state directly, without being
                    // brought to the front.
                    loader.getFrame().applyPendingState();
                    return;
                }

                final KvmClientFrame frame = loader.getFrame();

                // Frame changes are queued onto the event dispatch thread because this callback
                // may arrive on another thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                         frame.applyPendingState();
                         frame.toFront();
                         frame.requestFocus();
                    }
                });
            }
        }
    }

    public void singleMouseModeLeft(String app)
    {
        synchronized (this)
        {
            // Leaving single mouse mode on one port makes every related frame leave it too. The
            // port's own frame is not in the related list.
            PortLoader loader = loaderList.get(app);

            if (loader != null)
            {
                for (Iterator itr = getRelatedLoaders(loader).iterator(); itr.hasNext(); )
                    ((PortLoader)itr.next()).getFrame().exitSingleMouseMode();
            }

        }
    }

    public void moveBrowserWindow(int x, int y)
    {
    }

    public boolean isCcLaunch()
    {
        return true;
    }

    public void embedConsolePanel(Container container, RemoteConsoleMenuBar menuBar, VideoToolBar videoToolBar,
        RemoteStatusPanel remoteStatusPanel)
    {
    }

    public void makeVisible(boolean val)
    {
    }

    public void launchFullScreen(boolean forceFullScreen)
    {
    }

    public void reValidate()
    {
    }

    public void showDocument(URL url)
    {
        RemoteConsoleApplication.browse(url);
    }

    /**
     * In multi-monitor mode the device SessionKey becomes the app ID. Otherwise appId stays null,
     * since this is the only place that assigns it.
     */
    public synchronized String getAppId()
    {
        if (multiMonitor)
            appId = deviceParams.get("SessionKey");
        return appId;
    }

    public String getRDMSession(int monitor)
    {
        // Monitor 0 uses the device-level session attributes. Monitor n uses the keys of the Port
        // at position n, e.g. SessionID2 and SessionKey2. The result has the form "id":"key" with
        // the quotes included, or the empty string if either part is missing.
        String sessionID;
        String sessionKey;
        String result = "";

        if (monitor == 0)
        {
            sessionID = deviceParams.get("SessionID");
            sessionKey = deviceParams.get("SessionKey");
        }
        else
        {
            sessionID = deviceParams.get("SessionID"+monitor);
            sessionKey = deviceParams.get("SessionKey"+monitor);
        }

        if (sessionID != null && sessionKey != null)
        {
            result = "\"" + sessionID + "\":\"" + sessionKey + "\"";
        }

        return result;
    }

    /**
     * Get the related loaders
     * If this is a primary loader this will return a list of related secondary loaders
     * If this is a secondary loader this will return the primary loader and any other secondary loaders
     *
     * @param loader is the loader of interest
     * @return a list of PortLoaders
     */
    private List getRelatedLoaders(PortLoader loader)
    {
        // For a secondary, the primary comes first in the list, followed by the primary's other
        // secondaries. A loader with no map entries yields an empty list.
        List ret = new Vector();

        if (loader.getParameters().isPrimary())
        {
            List list = primaryToSecondary.get(loader);
            if (list != null)
            {
                ret.addAll(list);
            }
        }
        else
        {
            PortLoader primary = secondaryToPrimary.get(loader);
            if (primary != null)
            {
                ret.add(primary);
                List list = primaryToSecondary.get(primary);
                if (list != null)
                {
                    Iterator itr = list.iterator();
                    while (itr.hasNext())
                    {
                        PortLoader secondary = (PortLoader)itr.next();
                        if (secondary != loader)
                        {
                            ret.add(secondary);
                        }
                    }
                }
            }
        }

        return ret;
    }

    public boolean parseParameters()
    {
        return true;
    }

    private void parseConnectionXml()
    {
        // Both collections are recreated on every call, so values from any earlier parse are
        // dropped.
        portIdList = new ArrayList<String>();
        deviceParams = new HashMap<String, String>();

        try
        {
            XmlParser parser = new XmlParser();
            Document doc = parser.parseXmlString(connectionXml);
            Element docElement = doc.getDocumentElement();
            Element deviceElement = null;
            // get Device attributes
            deviceElement = (Element) docElement.getElementsByTagName("Device").item(0);
            NamedNodeMap deviceAttributes = deviceElement.getAttributes();
            Node idAttribute = null;

            idAttribute = deviceAttributes.getNamedItem("ID");
            if (idAttribute != null)
            {
                String id = idAttribute.getNodeValue();
                deviceParams.put("DeviceID", id);

            }

            Node nameAttribute = null;

            nameAttribute = deviceAttributes.getNamedItem("Name");
            if (nameAttribute != null)
            {
                String idName = nameAttribute.getNodeValue();
                deviceParams.put("DeviceName", idName);

            }

            String remoteHost = "";
            Node hostAttribute = deviceAttributes.getNamedItem("HostName");
            if (hostAttribute != null)
            {
                remoteHost = hostAttribute.getNodeValue();
                try
                {
                    // The host name is resolved to its textual IP address. If resolution fails,
                    // remoteHost becomes null and no RemoteHost entry is stored.
                    remoteHost = InetAddress.getByName(remoteHost).getHostAddress();
                }
                catch (UnknownHostException e)
                {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE,
                        "Unknown Host Exception trying to get address of " + remoteHost, e);
                    remoteHost = null;
                }
            }
            else
            {
                // Without a HostName attribute, IPAddress is required. It holds a decimal number
                // that Util.longToIpAddress converts to address text.
                remoteHost = deviceAttributes.getNamedItem("IPAddress").getNodeValue();
                if (remoteHost != null)
                {
                    remoteHost = Util.longToIpAddress(Long.parseLong(remoteHost));
                }
            }
            if (remoteHost != null)
            {
                deviceParams.put("RemoteHost", remoteHost);
                deviceParams.remove("HostName");
                deviceParams.remove("IPAddress");

            }

            String deviceModel = "";

            Node modelAttribute = deviceAttributes.getNamedItem("Model");
            if (modelAttribute != null)
            {
                deviceModel = modelAttribute.getNodeValue();
                deviceParams.put("DeviceModel", deviceModel);

            }

            Node idSession = deviceAttributes.getNamedItem("SessionID");
            if (idSession != null)
            {
                String idValue = idSession.getNodeValue();
                deviceParams.put("SessionID", idValue);

            }

            Node idKey = deviceAttributes.getNamedItem("SessionKey");
            if (idKey != null)
            {
                String idValue = idKey.getNodeValue();
                deviceParams.put("SessionKey", idValue);
            }

            Node idForProxy = deviceAttributes.getNamedItem("ConnectionID");
            if (idForProxy != null)
            {
                String idValue = idForProxy.getNodeValue();
                deviceParams.put("ConnectionID", idValue);
            }

            Node idForProxyHTTPS = deviceAttributes.getNamedItem("ConnectionIDHTTPS");
            if (idForProxyHTTPS != null)
            {
                String idValue = idForProxyHTTPS.getNodeValue();
                deviceParams.put("ConnectionIDHTTPS", idValue);
            }

            Node checkIfToUseSSL = deviceAttributes.getNamedItem("useSSLInProxy");
            if (checkIfToUseSSL != null)
            {
                String idValue = checkIfToUseSSL.getNodeValue();
                deviceParams.put("useSSLInProxy", idValue);
            }

            int tcpPort = 0;

            Node tcpPortAttribute = deviceAttributes.getNamedItem("TCPPort");
            if (tcpPortAttribute != null)
            {
                // A TCPPort value that is not numeric throws NumberFormatException, which ends
                // parsing through the outer catch.
                tcpPort = Integer.parseInt(tcpPortAttribute.getNodeValue());
                deviceParams.put("TCPPort", tcpPortAttribute.getNodeValue());
            }

            String accessValue = null;
            Node accessAttribute = deviceAttributes.getNamedItem("Access");
            if (accessAttribute != null)
            {
                accessValue = accessAttribute.getNodeValue();
                if (accessValue != null)
                {
                    deviceParams.put("Access", accessValue);
                    // Maps Access to a KVM letter, ignoring case: control gives "c", view gives
                    // "r" and anything else gives "d". With Access alone, "View" gives "rdd".
                    if (accessValue.toLowerCase().equals("control"))
                    {
                        accessValue = "c";
                    }
                    else if (accessValue.toLowerCase().equals("view"))
                    {
                        accessValue = "r";
                    }
                    else
                    {
                        accessValue = "d";
                    }
                    accessPermissions = accessValue + "dd";
                }
            }

            Node vmAttribute = deviceAttributes.getNamedItem("VirtualMedia");
            if (vmAttribute != null)
            {
                String vmValue = vmAttribute.getNodeValue();
                if (vmValue != null)
                {
                    // Maps VirtualMedia to a letter, ignoring case: read-write gives "c",
                    // read-only gives "r" and anything else gives "n". The stored deviceParams
                    // value is this letter, not the raw text.
                    if (vmValue.toLowerCase().equals("read-write"))
                    {
                        vmValue = "c";
                    }
                    else if (vmValue.toLowerCase().equals("read-only"))
                    {
                        vmValue = "r";
                    }
                    else
                    {
                        vmValue = "n";
                    }
                    deviceParams.put("VirtualMedia", vmValue);
                    // Without an Access attribute, KVM defaults to "c". For example, Access="View"
                    // with VirtualMedia="read-only" gives "rrd", and VirtualMedia="read-write"
                    // with no Access gives "ccd".
                    if (accessValue == null)
                        accessValue = "c";
                    accessPermissions = accessValue + vmValue + "d";
                }
            }
            Node multiMonitorLaunchAttribute = deviceAttributes.getNamedItem("MultiMonitorLaunch");
            if (multiMonitorLaunchAttribute != null)
            {
                String multiMonitorLaunchValue = multiMonitorLaunchAttribute.getNodeValue();
                // Boolean.valueOf is true only for "true" in any case, so any other text leaves
                // multi-monitor mode off.
                multiMonitor = Boolean.valueOf(multiMonitorLaunchValue).booleanValue();
                deviceParams.put("MultiMonitorLaunch", multiMonitorLaunchValue);
            }

            NodeList portList = docElement.getElementsByTagName("Port");
            // Every array is sized to the number of Port elements in the whole document.
            ports = new String[portList.getLength()];
            portIds = new String[portList.getLength()];
            portNames = new String[portList.getLength()];
            portTypes = new String[portList.getLength()];
            portAccesses = new String[portList.getLength()];
            connectionIds = new String[portList.getLength()];
            connectionIdsHttps = new String[portList.getLength()];
            monitorIndex = new int[portList.getLength()];
            monitorHPosition = new int[portList.getLength()];
            monitorVPosition = new int[portList.getLength()];

            String portId = null;
            String portClass = null;
            String portType = null;
            String virtualMediaParam = null;

            for (int t = 0; t < portList.getLength(); t++)
            {
                Node portNode = portList.item(t);
                NamedNodeMap portAttributes = portNode.getAttributes();
                // The ID, Class and Type attributes are required. getNamedItem returns null when
                // one is absent, and the resulting exception ends parsing.
                portId = portAttributes.getNamedItem("ID").getNodeValue();
                if (portId != null)
                {
                    portIds[t] = portId;
                    ports[t] = Integer.toString(t);
                    portIdList.add(portId);
                }
                deviceParams.put("PORTID"+t, portId);
                // get Class
                portClass = portAttributes.getNamedItem("Class").getNodeValue();
                if (portClass != null)
                {
                    deviceParams.put("Class"+t, portClass);
                }
                // get port Type
                portType = portAttributes.getNamedItem("Type").getNodeValue();
                if (portType != null)
                {
                    deviceParams.put("Type"+t, portType);
                    portTypes[t] = portType;
                }
                // check for MonitorIndex
                Node monitorIndexAttribute = portAttributes.getNamedItem("MonitorIndex");
                if (monitorIndexAttribute != null)
                {
                    String monitorIndexValue = monitorIndexAttribute.getNodeValue();
                    if (monitorIndexAttribute != null)
                    {

                        deviceParams.put("MonitorIndex"+t, monitorIndexValue);
                        monitorIndex[t] = Integer.parseInt(monitorIndexValue);
                    }
                }
                Node monitorHPositionAttribute = portAttributes.getNamedItem("MonitorHPosition");
                if (monitorHPositionAttribute != null)
                {
                    String monitorHPositionValue = monitorHPositionAttribute.getNodeValue();
                    if (monitorHPositionValue != null)
                    {
                        deviceParams.put("MonitorHPosition"+t, monitorHPositionValue);
                        monitorHPosition[t] = Integer.parseInt(monitorHPositionValue);
                    }
                }
                Node monitorVPositionAttribute = portAttributes.getNamedItem("MonitorVPosition");
                if (monitorVPositionAttribute != null)
                {
                    String monitorVPositionValue = monitorVPositionAttribute.getNodeValue();
                    if (monitorVPositionValue != null)
                    {
                        deviceParams.put("MonitorVPosition"+t, monitorVPositionValue);
                        monitorVPosition[t] = Integer.parseInt(monitorVPositionValue);
                    }
                }

                // Check if proxySession and Key available under port
                Node idSessionPort = portAttributes.getNamedItem("SessionID");

                if (idSessionPort != null)
                {
                    String sessionIDPort = idSessionPort.getNodeValue();
                    if (sessionIDPort != null)
                    {
                        deviceParams.put("SessionID"+t, sessionIDPort);
                    }
                }

                Node idKeyPort = portAttributes.getNamedItem("SessionKey");
                if (idKeyPort != null)
                {
                    String sesKeyPort = idKeyPort.getNodeValue();
                    if (sesKeyPort != null)
                    {
                        deviceParams.put("SessionKey"+t, sesKeyPort);
                    }
                }

                Node idforProxyPort = portAttributes.getNamedItem("ConnectionID");
                if (idforProxyPort != null)
                {
                    String conIdPort = idforProxyPort.getNodeValue();
                    if (conIdPort != null)
                    {
                        deviceParams.put("ConnectionID"+t, conIdPort);
                        connectionIds[t] = conIdPort;
                    }
                }

                Node idforProxyPortHTTPS = portAttributes.getNamedItem("ConnectionIDHTTPS");
                if (idforProxyPortHTTPS != null)
                {
                    String conIdPortHttps = idforProxyPortHTTPS.getNodeValue();
                    if (conIdPortHttps != null)
                    {
                        deviceParams.put("ConnectionIDHTTPS"+t, conIdPortHttps);
                        connectionIdsHttps[t] = conIdPortHttps;
                    }
                }

                // Every port receives the same device-level permission string.
                if (accessPermissions != null)
                {
                    portAccesses[t] = accessPermissions;
                }

                NodeList portChild = portNode.getChildNodes();
                if (portChild != null)
                {
                    // The port's name is the text of the first Name element under the Port.
                    portName = ((Element) portChild).getElementsByTagName("Name").item(0).getTextContent();
                    if (portName != null)
                    {
                        deviceParams.put("PortName"+t, portName);
                        portNames[t] = portName;
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    public void runRemoteConsole()
    {
        // Each value is copied only when present, so parameters keeps its defaults for any missing
        // host or port.
        if (deviceParams.get("RemoteHost") != null)
        {
            parameters.host = deviceParams.get("RemoteHost");
        }
        if (deviceParams.get("TCPPort") != null)
        {
            parameters.port = Integer.parseInt(deviceParams.get("TCPPort"));
        }

        if (deviceParams.get("SessionID") != null && deviceParams.get("SessionKey") != null)
        {
            // Builds the same "id":"key" form as getRDMSession for monitor 0.
            parameters.rdmSession = "\"" + deviceParams.get("SessionID") + "\":\"" + deviceParams.get("SessionKey") + "\"";
        }

        // Credentials and target name are always cleared, because the session ID and key
        // authenticate this launch.
        parameters.username = null;
        parameters.password = null;

        parameters.targetName = null;
        parameters.useSslInProxy = null;

        deviceType = deviceParams.get("Type");

        parameters.connectionId = deviceParams.get("ConnectionID");
        parameters.connectionIdHttps = deviceParams.get("ConnectionIDHTTPS");

        // With no ConnectionID the console connects directly. The device's parameter map is then
        // fetched over HTTPS from the host and port set above, using the session ID and key.
        if (parameters.connectionId == null)
        {
            AppParameterFetcher fetcher = new AppParameterFetcher(deviceParams.get("SessionID"), deviceParams.get("SessionKey"), "https://" + ImageScaler.formatHostAndPort(parameters.host,
                    parameters.port));
            try
            {
                Map proxyParameters = fetcher.fetchParameters();

                if (proxyParameters != null)
                {
                    String useSSL = (String) proxyParameters.get("SSL");
                    if (useSSL != null)
                    {
                        // Only the exact value "force" turns on a secure connection. Any other
                        // value leaves parameters.secure unchanged.
                        if (useSSL.equals("force"))
                        {
                            parameters.secure = true;
                        }
                    }

                }

            }
            catch (NoSuchAlgorithmException e)
            {
                // If the fetch fails, a warning is logged and the connection continues with the
                // parameters already set.
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Unable to get applet parameter map", e);
            }
            catch (KeyManagementException e)
            {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Unable to get applet parameter map", e);
            }
            catch (IOException e)
            {
                RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Unable to get applet parameter map", e);
            }

        }
        else
        {
            // With a ConnectionID the console connects through a proxy, and the device's
            // useSSLInProxy text is passed through unchanged.
            String useSSL = deviceParams.get("useSSLInProxy");
            if (useSSL != null)
            {
                parameters.useSslInProxy = useSSL;
            }
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Proxy connection to CC-SG. use SSL = " + useSSL);
        }
    }

    public IKvmPort.VmPermission getMostRestrictiveVMPermission(String[] strings)
    {
        // Each permission string is converted by its second letter, and the most restrictive
        // result is chosen by Util. For example, "ccd" and "crd" contribute "c" and "r".
        IKvmPort.VmPermission[] vmPermissions = new IKvmPort.VmPermission[strings.length];
        for (int i = 0; i < strings.length; i++)
        {
            vmPermissions[i] = getVMPermission(strings[i]);
        }

        return Util.mostRestrictiveVmPermission(vmPermissions);
    }

    public IKvmPort.KvmPermission getMostRestrictiveKvmPermission(String[] strings)
    {
        // Each string's first letter gives its KVM permission, so "crd" and "rrd" contribute "c"
        // and "r" before Util picks the most restrictive.
        IKvmPort.KvmPermission[] kvmPermissions = new IKvmPort.KvmPermission[strings.length];
        for (int i = 0; i < strings.length; i++)
        {
            kvmPermissions[i] = getKvmPermission(strings[i]);
        }

        return Util.mostRestrictiveKvmPermission(kvmPermissions);
    }

    public boolean getVMPortType(String portType)
    {
        // Case-insensitive match against six virtual-media-capable port types, e.g. "DUAL-VM"
        // gives true.
        boolean result = false;

        if (portType.equalsIgnoreCase("vm") ||
                portType.equalsIgnoreCase("dual-vm") ||
                portType.equalsIgnoreCase("dvm-hdmi") ||
                portType.equalsIgnoreCase("dvm-dp") ||
                portType.equalsIgnoreCase("dvm-dvi") ||
                portType.equalsIgnoreCase("vkp-vm"))
        {
            result = true;
        }

        return result;
    }

    public ConsoleContext getContext()
    {
        return context;
    }

    public LinkedHashMap<String, String> getParamValueMap()
    {
        return null;
    }

    public void setLookAndFeel()
    {
        try {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exc) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, Messages.get(
                    "Could not set System Look and Feel"), exc);
        }
    }

    /**
     * A null or empty string gives DENY without consulting Util. For example, "rrd" is parsed from
     * "r".
     */
    public IKvmPort.KvmPermission getKvmPermission(String val)
    {
        // first character of the permission string is the KVM permission
        return (val != null && val.length() > 0) ? Util.parseKvmPermission(val.substring(0, 1)) : IKvmPort.KvmPermission.DENY;
    }

    /**
     * A string shorter than two characters, such as "c", gives DENY.
     */
    public IKvmPort.VmPermission getVMPermission(String val)
    {
        // second character of the permission string is the virtual media permission
        return (val != null && val.length() > 1) ? Util.parseVmPermission(val.substring(1, 2)) : IKvmPort.VmPermission.DENY;
    }

    public void launchScanFrame(ArrayList<RemoteConsoleParameters> scanParams, HashMap<String, String> portTypes,
                        HashMap<String, String> permissions, HashMap<String, Integer> kvmLevels,
                        HashMap<String, Integer> vmLevels, HashMap<String, Integer> vmPortTypes,
                        HashMap<String, List<RemoteConsoleParameters>> secondaryParams)
    {
    }

    public String useSSLForProxy()
    {
        return deviceParams.get("useSSLInProxy");
    }

    public GraphicsConfiguration getCurrentGraphicsConfiguration()
    {
        GraphicsConfiguration gc = null;
        // Matches the display ID given on the command line against each screen device's ID string.
        // When there is no match, no ID, or an exception, the default screen's configuration is
        // used.
        if (displayId != null)
        {
            try
            {
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice[] devices = env.getScreenDevices();
                for (GraphicsDevice device : devices)
                {
                    if (displayId.equals(device.getIDstring()))
                    {
                        gc = device.getDefaultConfiguration();
                        break;
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        if (gc == null)
        {
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        return gc;
    }
}
