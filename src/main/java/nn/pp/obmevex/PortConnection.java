/*
 * Holds one port's number, name, unique id, user name, KVM and VM permissions and VM-port flag,
 * and returns them through the KvmPort getters. The three constructors build it from raw values,
 * from a port-list entry, or by copying another IKvmPort. Setters can change the number, unique
 * id, permissions and VM flag later, while name and user name are fixed once built.
 */
package nn.pp.obmevex;

/**
 * Mutable port record used to open, switch and list port sessions.
 */
public class PortConnection implements KvmPort {
    private String portNo;
    private String portName;
    private String uniquePortId;
    private String userName;
    private KvmPermission kvmPermission;
    private VmPermission vmPermission;
    private boolean vmPortType;

    /**
     * Leaves userName null; the other two constructors set it after delegating here.
     */
    public PortConnection(String portNo, String portName, String uniquePortId, KvmPermission kvmPermission,
            VmPermission vmPermission, boolean vmPortType) {
        this.portNo = portNo;
        this.portName = portName;
        this.uniquePortId = uniquePortId;
        this.kvmPermission = kvmPermission;
        this.vmPermission = vmPermission;
        this.vmPortType = vmPortType;
    }

    /**
     * A port from the device's port list: the session name is the port name, and the user is the
     * one working on it.
     */
    public PortConnection(String portNo, String sessionName, String userName, KvmPermission kvmPermission,
            VmPermission vmPermission) {
        // A port-list entry has no unique id and is never a VM port, so null and false are passed.
        // userName is set after this call because the delegate takes no user.
        this(portNo, sessionName, null, kvmPermission, vmPermission, false);
        this.userName = userName;
    }

    /**
     * Reads all seven values of port through its getters; a null port throws NullPointerException
     * before any field is set.
     */
    public PortConnection(IKvmPort port) {
        this(port.getPortNo(), port.getPortName(), port.getUniquePortId(), port.getKvmPermission(),
                port.getVmPermission(), port.isVmPortType());
        this.userName = port.getUserName();
    }

    @Override
    public String getPortNo() {
        return portNo;
    }

    public void setPortNo(String portNo) {
        this.portNo = portNo;
    }

    @Override
    public String getPortName() {
        return portName;
    }

    @Override
    public String getUniquePortId() {
        return uniquePortId;
    }

    public void setUniquePortId(String uniquePortId) {
        this.uniquePortId = uniquePortId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public KvmPermission getKvmPermission() {
        return kvmPermission;
    }

    public void setKvmPermission(KvmPermission kvmPermission) {
        this.kvmPermission = kvmPermission;
    }

    @Override
    public VmPermission getVmPermission() {
        return vmPermission;
    }

    public void setVMPermission(VmPermission vmPermission) {
        this.vmPermission = vmPermission;
    }

    @Override
    public boolean isVmPortType() {
        return vmPortType;
    }

    public void setVmPortType(boolean vmPortType) {
        this.vmPortType = vmPortType;
    }
}
