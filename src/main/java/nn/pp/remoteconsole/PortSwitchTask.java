/*
 * Switches an already open port window to a different target port. It does this by updating that
 * window's current PortConnection in place and asking its frame to switch.
 */
package nn.pp.remoteconsole;

import java.util.logging.Level;

import app.gui.PortLoader;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.PortConnection;

class PortSwitchTask extends AppletTask {

    private final String oldPortNo;
    private final String otherPortName;
    private final String portDBName;
    private final String portNo;
    private final String portTypeName;
    private final String permissionName;

    public PortSwitchTask(RemoteConsoleApplet applet, String oldPortNo,
                          String otherPortName, String portDBName, String portNo,
                          String portTypeName, String permissionName) {
        super(applet);
        this.oldPortNo = oldPortNo;
        this.otherPortName = otherPortName;
        this.portDBName = portDBName;
        this.portNo = portNo;
        this.portTypeName = portTypeName;
        this.permissionName = permissionName;
    }

    @Override
    public void run() {
        PortLoader pl;
        RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Applet thread switching event");
        synchronized (applet) {
            // Only the lookup is done under the lock; the switch itself runs unlocked.
            pl = applet.getLoaderList().get(oldPortNo);
        }
        if (pl != null) {
            RemoteConsoleLogger.getInstance().getLogger().log(Level.INFO, "Trying to switch from Port " + oldPortNo);

            pl.setState(3);
            // The port type and the permissions set below come from this task's arguments, not
            // from the old port.
            pl.setPortType(portTypeName);

            // The frame's existing connection object is modified in place rather than a new one
            // being created.
            PortConnection parent = pl.getFrame().getCurrentPort();
            parent.setUniquePortId(portDBName);
            parent.setPortNo(otherPortName);
            // Unlike a group connect, the permission here comes from the single permission name
            // passed in.
            parent.setKvmPermission(applet.getKvmPermission(permissionName));
            parent.setVMPermission(applet.getVMPermission(permissionName));
            parent.setVmPortType(applet.getVMPortType(portTypeName));

            // The old and target port numbers are set on the frame before switchPort is called, so
            // the frame has both when it switches.
            pl.getFrame().setOldPortNo(oldPortNo);
            pl.getFrame().setTargetPortNo(portNo);
            pl.getFrame().switchPort(parent);
        } else {
            // If the old port is not open, nothing is switched and only a warning is logged.
            RemoteConsoleLogger.getInstance().getLogger().log(Level.WARNING, "Couldn't find port " + oldPortNo + " in loader list for switching...");
        }

    }
}
