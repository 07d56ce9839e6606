package nn.pp.common;

import java.awt.Point;

/**
 * What one port session needs to reach the device: address, security, credentials, which port,
 * and where its window goes in a group.
 */
public class ConnectionParameters extends RemoteConsoleParameters {
	/**
	 * Shared by all instances and changed only under the class lock in newInstanceId.
	 */
	private static int lastInstanceId = 0;

	public String host;
	public int port;
	/** Connect over TLS. */
	public boolean secure;
	/** Whether the proxy connection uses TLS, as the launcher was told. */
	public String useSslInProxy;

	public String username;
	public String password;
	public String sessionId;
	/** "id":"key" of an already opened device session. */
	public String rdmSession;
	public String authUser;
	public String authPassword;
	public String authExtra;

	public String applianceId;
	public String archive;

	/** Port number on the device; "a.b" for a port of a cascaded switch. */
	public String portIndex;
	/** Unique ID of the port. */
	public String targetName;
	/** Channel name shown for the port. */
	public String label;

	/** Monitor index in the group; 0 is the primary. */
	public int monitorIndex;
	public int portCount;
	/** Column and row of the window in the group. */
	public Point position;

	public String kvmName;
	public String vmName;
	public String connectionId;
	public String connectionIdHttps;

	public String versionInfo;
	public String extraInfo;
	public String buildInfo;
	public int instanceId;

	public ConnectionParameters() {
	}

	/**
	 * Copies only the fields declared here. Position gets its own Point, so moving one window
	 * never moves the other.
	 */
	public ConnectionParameters(ConnectionParameters other) {
		host = other.host;
		port = other.port;
		secure = other.secure;
		useSslInProxy = other.useSslInProxy;
		username = other.username;
		password = other.password;
		sessionId = other.sessionId;
		rdmSession = other.rdmSession;
		authUser = other.authUser;
		authPassword = other.authPassword;
		authExtra = other.authExtra;
		applianceId = other.applianceId;
		archive = other.archive;
		portIndex = other.portIndex;
		targetName = other.targetName;
		label = other.label;
		monitorIndex = other.monitorIndex;
		portCount = other.portCount;
		position = other.position == null ? null : new Point(other.position);
		kvmName = other.kvmName;
		vmName = other.vmName;
		connectionId = other.connectionId;
		connectionIdHttps = other.connectionIdHttps;
		versionInfo = other.versionInfo;
		extraInfo = other.extraInfo;
		buildInfo = other.buildInfo;
		// The copy keeps the same instanceId; call newInstanceId when the copy needs its own.
		instanceId = other.instanceId;
	}

	public boolean isPrimary() {
		return monitorIndex == 0;
	}

	public String getHost() {
		return host;
	}

	/**
	 * A number not given out before in this program run.
	 */
	public int newInstanceId() {
		// Locks on the class because the counter is static. The first id is 1; after
		// Integer.MAX_VALUE the counter wraps to negative values.
		synchronized (ConnectionParameters.class) {
			return ++lastInstanceId;
		}
	}
}
