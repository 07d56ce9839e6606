package nn.pp.common;

/**
 * Opens ports on request of the scan view and hears when it closes.
 */
public interface ConnectionHandler {
	public void connect(int isSwitch, String fromPort, String port, String portId, String channelName,
			String portType, String portPermission);

	/**
	 * Opens several ports in one call; the arrays describe the ports position by position.
	 */
	public void connect_ports(String[] ports, String[] portIds, String[] channelNames, String[] portTypes,
			String[] portPermissions, int[] targetChannels, int[] xPositions, int[] yPositions);

	public void scanFrameClosed(boolean forceClose);
}
