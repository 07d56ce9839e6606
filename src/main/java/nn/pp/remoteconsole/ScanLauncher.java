/*
 * Gathers the per-port settings for a scan and hands them to the applet's scan frame when run. The
 * constructor builds one parameter copy per primary port and groups secondary-port parameters
 * under their parent port number. The type, permission and level maps are keyed by host name.
 */
package nn.pp.remoteconsole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import nn.pp.common.ConnectionParameters;
import nn.pp.common.RemoteConsoleParameters;
import nn.pp.logging.RemoteConsoleLogger;

class ScanLauncher extends AppletTask {

    private final ArrayList<RemoteConsoleParameters> parameterList = new ArrayList<>();
    /**
     * Keyed by host name (targetName), covering both primary and secondary ports. If two ports
     * share a host name, the later one's values replace the earlier ones.
     */
    private final HashMap<String, String> portTypes = new HashMap<>();
    private final HashMap<String, String> permissions = new HashMap<>();
    private final HashMap<String, Integer> kvmLevels = new HashMap<>();
    private final HashMap<String, Integer> vmLevels = new HashMap<>();
    private final HashMap<String, Integer> vmPortTypes = new HashMap<>();
    // the key of this list is the parent port number
    private final HashMap<String, List<RemoteConsoleParameters>> secondaryParameters = new HashMap<>();

    /**
     * Primary arrays must be at least hostNames.length long. If secPortNos is given, every other
     * sec array must be too, since they are read without null checks.
     */
    public ScanLauncher(RemoteConsoleApplet applet, String[] portNames, String[] hostNames, String[] dbPortNames, String[] portTypeNames, String[] permissionTypeNames,
                        int[] kvmPermissionNames, int[] vmPermissionNames, int[] vmPortTypeIds, String[] secPortNos, String[] secPortNames,
                        String[] secHostNames, String[] secDbPortNames, String[] secPortTypeNames, String[] secPermissionTypeNames, int[] secKvmPermissionNames,
                        int[] secVmPermissionNames, int[] secVmPortTypeIds) {
        super(applet);
        ConnectionParameters connParameters = applet.getParameters();
        for (int i = 0; i < hostNames.length; i++) {
            ConnectionParameters params = new ConnectionParameters(connParameters);
            params.portIndex = portNames[i];
            params.targetName = hostNames[i];
            params.label = dbPortNames[i];
            // Each port gets a fresh instance id from the base parameters, so no two entries share
            // one.
            params.instanceId = connParameters.newInstanceId();
            parameterList.add(params);

            portTypes.put(hostNames[i], portTypeNames[i]);
            permissions.put(hostNames[i], permissionTypeNames[i]);
            // Levels are taken from the arrays only when all three are given. Otherwise every
            // primary port gets 0 for KVM, VM and VM port type.
            if (kvmPermissionNames != null && vmPermissionNames != null && vmPortTypeIds != null) {
                kvmLevels.put(hostNames[i], kvmPermissionNames[i]);
                vmLevels.put(hostNames[i], vmPermissionNames[i]);
                vmPortTypes.put(hostNames[i], vmPortTypeIds[i]);
            } else {
                kvmLevels.put(hostNames[i], 0);
                vmLevels.put(hostNames[i], 0);
                vmPortTypes.put(hostNames[i], 0);
            }
        }

        if (secPortNos != null) {
            for (int i = 0; i < secPortNos.length; i++) {
                List sp;
                // The first secondary seen for a parent port number creates that parent's list,
                // and later ones are appended to it. For example, secPortNos {"1","1","2"} gives
                // two entries under "1" and one under "2".
                if ((sp = secondaryParameters.get(secPortNos[i])) == null) {
                    sp = new Vector<>();
                    secondaryParameters.put(secPortNos[i], sp);
                }

                ConnectionParameters params = new ConnectionParameters(connParameters);
                params.portIndex = secPortNames[i];
                params.targetName = secHostNames[i];
                params.label = secDbPortNames[i];
                params.instanceId = connParameters.newInstanceId();
                sp.add(params);

                portTypes.put(secHostNames[i], secPortTypeNames[i]);
                permissions.put(secHostNames[i], secPermissionTypeNames[i]);

                kvmLevels.put(secHostNames[i], secKvmPermissionNames[i]);
                vmLevels.put(secHostNames[i], secVmPermissionNames[i]);
                vmPortTypes.put(secHostNames[i], secVmPortTypeIds[i]);
            }
        }
    }

    /**
     * Short form with no KVM/VM levels and no secondaries: levels default to 0 and the secondary
     * map stays empty. Its portNo argument fills the portNames slot and portNames fills hostNames.
     */
    public ScanLauncher(RemoteConsoleApplet applet, String[] portNo, String[] portNames, String[] dbPortNames,
                        String[] portTypeNames, String[] permissionTypeNames) {
        this(applet, portNo, portNames, dbPortNames, portTypeNames, permissionTypeNames,
                null, // primary kvm
                null, // primary vm
                null, // primary vm port type
                null, // secondary ports
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    @Override
    public void run() {
        try {
            // All collected maps are passed as built. This task does no filtering of its own.
            applet.launchScanFrame(parameterList, portTypes, permissions, kvmLevels, vmLevels, vmPortTypes, secondaryParameters);
        } catch (Exception ex) {
            // Failures are logged at INFO level and not rethrown, so the applet thread goes on to
            // its next command.
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO,
                    "Exception occured while launching scanFrame: ", ex);
        }
    }
}
