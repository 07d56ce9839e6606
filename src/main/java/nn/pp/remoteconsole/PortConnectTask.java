/*
 * Connects a group of ports as one primary plus secondaries. Under the applet lock it builds a
 * PortLoader for each requested port not yet in the loader list, records the primary-to-secondary
 * links both ways and registers every new loader. Then, outside the lock, it calls connect on each
 * in turn, primary first. Ports that are already connected only have their frame brought to the
 * front.
 */
package nn.pp.remoteconsole;

import java.awt.Point;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import nn.pp.common.ConnectionParameters;
import app.gui.AppCallback;
import app.gui.PortLoader;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.PortConnection;

public class PortConnectTask extends AppletTask {

    /**
     * Parallel per-port arrays: index i of each describes the same port as portNo[i].
     */
    private final String[] portNo;
    private final String[] portName;
    private final String[] dbPortNames;
    private final String[] portType;
    private final String[] portPermName;
    private final String[] kvmName;
    private final String[] vmName;
    private final int[] monitorIndex;
    private final int[] xLoc;
    private final int[] yLoc;

    /**
     * Single-port form: the one port is made the primary (monitorIndex 0) at location (0,0).
     */
    public PortConnectTask(AppCallback applet, String portNo, String portName, String dbName, String portType,
                           String portPerm, String kvmName, String vmName) {
        super(applet);
        this.portNo = new String[]{portNo};
        this.portName = new String[]{portName};
        this.dbPortNames = new String[]{dbName};
        this.portType = new String[]{portType};
        this.portPermName = new String[]{portPerm};
        this.monitorIndex = new int[]{0};
        this.xLoc = new int[]{0};
        this.yLoc = new int[]{0};
        this.kvmName = new String[]{kvmName};
        this.vmName = new String[]{vmName};
    }

    /**
     * All arrays are indexed in step with portNo; kvmName and vmName may be null.
     */
    public PortConnectTask(AppCallback applet, String[] portNo,
                           String[] portName, String[] dbPortNames,
                           String[] portType, String[] portPermName,
                           String[] kvmName, String[] vmName, int[] monitorIndex,
                           int[] xLoc, int[] yLoc) {

        super(applet);
        this.portNo = portNo;
        this.portName = portName;
        this.dbPortNames = dbPortNames;
        this.portType = portType;
        this.portPermName = portPermName;
        this.monitorIndex = monitorIndex;
        this.xLoc = xLoc;
        this.yLoc = yLoc;
        this.kvmName = kvmName;
        this.vmName = vmName;
    }

    @Override
    public void run() {
        List<PortLoader> launchList;
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Applet thread new connection event");
        synchronized (applet) {
            PortLoader parent = null;
            List<PortLoader> children = new Vector<>();

            for (int i = 0; i < portNo.length; i++) {
                // The loader list is keyed by port number, so a port already open is found here
                // and is not connected twice.
                PortLoader testLoader = applet.getLoaderList().get(portNo[i]);

                if (testLoader != null) {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Port " + portNo[i] + " already connected");
                    // This port gets no loader and cannot serve as the primary. If it was the one
                    // with monitorIndex 0, the check after the loop throws.
                    testLoader.getFrame().toFront();
                } else {
                    RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Connect to port " + portNo[i]);

                    // Port groups map for this loader, holding only the port's database name.
                    Hashtable<String, String> portGroups = new Hashtable<String, String>();
                    portGroups.put("portName", dbPortNames[i]);

                    // Both permissions are computed from the whole portPermName array, not just
                    // entry i, so every port in the group gets the same most-restrictive level.
                    PortConnection newConnection = new PortConnection(portNo[i], portName[i], dbPortNames[i],
                            applet.getMostRestrictiveKvmPermission(portPermName),
                            applet.getMostRestrictiveVMPermission(portPermName),
                            applet.getVMPortType(portType[i]));

                    // Each port gets its own copy of the applet's parameters, so the per-port
                    // fields set below do not leak between ports.
                    ConnectionParameters requestParams = new ConnectionParameters(applet
                            .getParameters());

                    requestParams.portIndex = portNo[i];
                    requestParams.targetName = portName[i];
                    requestParams.monitorIndex = monitorIndex[i];
                    // RDM session, KVM/VM names and proxy SSL are only filled in for a CC launch.
                    // The session is picked by the same index i as the port.
                    if (applet.isCcLaunch()) {
                        requestParams.rdmSession = applet.getRDMSession(i);
                        if (kvmName != null && kvmName[i] != null)
                            requestParams.kvmName = kvmName[i];

                        if (vmName != null && vmName[i] != null)
                            requestParams.vmName = vmName[i];

                        if (applet.useSSLForProxy() != null)
                            requestParams.useSslInProxy = applet.useSSLForProxy();
                    }

                    PortLoader newLoader = new PortLoader(requestParams,
                            applet, applet.getContext(), portGroups,
                            applet.getParamValueMap(), newConnection);
                    newLoader.setPortKey(portNo[i]);
                    newLoader.setPortType(portType[i]);

                    // This counts every requested port, including ones skipped as already
                    // connected. For example, three ports with one already open still give
                    // portCount 3.
                    requestParams.portCount = portNo.length;

                    // Exactly one new port must have monitorIndex 0. A second one throws mid-loop,
                    // after earlier loaders were built but before any were registered.
                    if (monitorIndex[i] == 0) {
                        if (parent != null)
                            throw new IllegalArgumentException("Too many primary ports");
                        parent = newLoader;
                    } else
                        children.add(newLoader);

                    // Screen position for this port's window comes from the xLoc/yLoc pair at the
                    // same index.
                    requestParams.position = new Point(xLoc[i], yLoc[i]);
                }
            }

            // This also throws when every requested port was already connected, since no loader
            // was then chosen as primary.
            if (parent == null)
                throw new IllegalArgumentException("No primary port");

            // The secondary map links each child back to its primary, so either side of the group
            // can find the other.
            applet.getPrimaryToSecondaryMap().put(parent, children);

            for (PortLoader l : children)
                applet.getSecondaryToPrimaryMap().put(l, parent);

            // Parent first, so the primary connects before its secondaries.
            launchList = new Vector<>(children.size() + 1);
            launchList.add(parent);
            launchList.addAll(children);

            // Loaders become visible in the shared list only now, after the group checks have
            // passed.
            for (PortLoader l : launchList)
                applet.getLoaderList().put(l.getPortKey(), l);
        }

        // This runs after the lock is released, so connecting does not block other users of the
        // applet monitor.
        applet.setLookAndFeel();

        // Each connect failure is logged on its own, so one bad port does not stop the rest of the
        // group from connecting.
        for (PortLoader l : launchList) {
            try {
                l.connect();
            } catch (Exception ex) {
                ex.printStackTrace();
                RemoteConsoleLogger.getInstance().getLogger().log(Level.SEVERE, "Exception trying to conect to port " + l.getPortKey(), ex);
            }
        }
    }
}
