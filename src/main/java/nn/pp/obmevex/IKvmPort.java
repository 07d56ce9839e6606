package nn.pp.obmevex;

/**
 * A KVM port with the user's access rights to it.
 */
public interface IKvmPort {

    /**
     * Access to the remote screen; on the wire 1 is VIEW and 2 is CONTROL.
     */
    public enum KvmPermission {
        /**
         * VIEW and CONTROL sit at ordinals 1 and 2, the same as their wire values, so keep this
         * order.
         */
        DENY, VIEW, CONTROL
    }

    /**
     * Access to virtual media; on the wire 1 is READONLY and 2 is READWRITE.
     */
    public enum VmPermission {
        /**
         * READONLY and READWRITE sit at ordinals 1 and 2, matching their wire values; keep this
         * order.
         */
        DENY, READONLY, READWRITE
    }

    public String getPortNo();

    public String getPortName();

    public String getUniquePortId();

    public String getUserName();

    public KvmPermission getKvmPermission();

    public VmPermission getVmPermission();

    public boolean isVmPortType();
}
