/*
 * Exposes a RendererHostBase through IMultiMonitorTargetSupport by handing the session init
 * property map straight to the host, without copying it.
 */
package app.obmevex.impl;

import java.util.Map;

import nn.pp.obmevex.IMultiMonitorTargetSupport;

public class MultiMonitorTargetAdapter implements IMultiMonitorTargetSupport {

	private final RendererHostBase host;

	public MultiMonitorTargetAdapter(RendererHostBase host) {
		this.host = host;
	}

	@Override
	public void setClientSessionInitProperties(Map<ClientSessionInitProperties, String> properties) {
		host.setClientSessionInitProperties(properties);
	}
}
