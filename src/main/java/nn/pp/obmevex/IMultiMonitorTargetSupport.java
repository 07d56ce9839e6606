package nn.pp.obmevex;

import java.util.Map;

/**
 * Takes the properties a client sends when it opens a session for a multi-monitor target.
 */
public interface IMultiMonitorTargetSupport {

    public enum ClientSessionInitProperties {
        SCAN_REFEENCE_ID, MULTI_MONITOR_ASSOCIATION_ID
    }

    /**
     * Keys are the properties above and every value is passed as a string.
     */
    public void setClientSessionInitProperties(Map<ClientSessionInitProperties, String> properties);
}
