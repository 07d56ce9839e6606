/*
 * Bundles one instance of each event dispatcher, so the objects that raise events and the ones
 * that listen can reach the same dispatcher. FeatureFlags and StateHolder, for instance, take the
 * feature and state dispatchers in their constructors. The fields are public and not final, and
 * each EventHub creates its own set.
 */
package app.obmevex.impl;

import nn.pp.core.base.SessionEventDispatcher;

public class EventHub {
	public VideoEventDispatcher videoEvents = new VideoEventDispatcher();
	public AudioEventDispatcher audioEvents = new AudioEventDispatcher();
	public SessionEventDispatcher sessionEvents = new SessionEventDispatcher();
	public ConnectionEventDispatcher connectionEvents = new ConnectionEventDispatcher();
	public ServerEventDispatcher serverEvents = new ServerEventDispatcher();
	public KeyboardInfoDispatcher keyboardInfoEvents = new KeyboardInfoDispatcher();
	public VirtualMediaNotifier clipboardEvents = new VirtualMediaNotifier();
	public KeyboardEventDispatcher keyboardEvents = new KeyboardEventDispatcher();
	public MouseEventDispatcher mouseEvents = new MouseEventDispatcher();
	public FeatureEventDispatcher featureEvents = new FeatureEventDispatcher();
	public StateEventDispatcher stateEvents = new StateEventDispatcher(); 
	public MouseModeDispatcher mouseModeEvents = new MouseModeDispatcher();
}
