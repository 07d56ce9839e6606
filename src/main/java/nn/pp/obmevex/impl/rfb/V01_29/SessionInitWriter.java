/*
 * Builds and sends a session-init PDU whose flags word records which optional session properties
 * are present in the map last passed to setSessionProperties.
 */
package nn.pp.obmevex.impl.rfb.V01_29;

import java.io.IOException;
import java.util.Map;

import nn.pp.core.pdu.OutgoingPdu;
import nn.pp.core.pdu.PduChannel;
import nn.pp.obmevex.IMultiMonitorTargetSupport;

public class SessionInitWriter extends OutgoingPdu
{
	/**
	 * May be null, which writeInit treats like an empty map; it persists between calls until
	 * replaced.
	 */
	private Map<IMultiMonitorTargetSupport.ClientSessionInitProperties,String> sessionProperties;
	
	public void setSessionProperties(Map<IMultiMonitorTargetSupport.ClientSessionInitProperties,String> _sessionProperties)
	{
		sessionProperties = _sessionProperties;
	}
	
	public void writeInit(PduChannel callback,String name) throws IOException
	{
		// The SCAN_REFEENCE_ID key adds 2 and the association key adds 4. With both keys present
		// flags is 6; with neither it stays 0.
		short flags = 0;
		
		if (sessionProperties != null) {
			if (sessionProperties.containsKey(IMultiMonitorTargetSupport.ClientSessionInitProperties.SCAN_REFEENCE_ID)) {
				flags = (short)(flags | 2);
			}
			if (sessionProperties.containsKey(IMultiMonitorTargetSupport.ClientSessionInitProperties.MULTI_MONITOR_ASSOCIATION_ID)) {
				flags = (short)(flags | 4);
			}
		}
		
		writeByte(7);// type
		write(0);//padding
		writeShort(flags);//flags
		callback.send(this);
	}
}
