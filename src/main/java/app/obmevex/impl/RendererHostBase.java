package app.obmevex.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import nn.pp.obmevex.IMultiMonitorTargetSupport.ClientSessionInitProperties;
import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.KeyStateListener;
import obmevex.impl.rfb.RfbHandler;

/**
 * Makes the console component of a session and decides which renderer the frame buffer draws into.
 */
public abstract class RendererHostBase implements RendererHost {

	protected Logger logger;
	protected EventHub eventHub;
	protected RemoteConsoleRenderer activeRenderer;
	protected BaseRenderer renderer;
	private final Map<ClientSessionInitProperties, String> sessionInitProperties = new HashMap<ClientSessionInitProperties, String>();

	public RendererHostBase(Logger logger) {
		this.logger = logger;
	}

	/**
	 * The frame buffer draws into the component unless start chooses another renderer.
	 */
	public void init(EventHub eventHub) {
		// Set before createRenderer, which builds the renderer with it.
		this.eventHub = eventHub;
		createRenderer();
		// Taken after createRenderer, which a subclass may override; start runs last and may
		// replace activeRenderer.
		activeRenderer = renderer;
		start();
	}

	protected void createRenderer() {
		renderer = new BaseRenderer(logger, eventHub);
	}

	protected void start() {
	}

	public BaseRenderer getRenderer() {
		return renderer;
	}

	public RemoteConsoleRenderer getActiveRenderer() {
		return activeRenderer;
	}

	/**
	 * The handler fills the screen, takes the mouse and gets the keys.
	 */
	public void setFrameSource(RfbHandler handler) {
		// Needs init first: renderer is null until then.
		renderer.frameSource = handler;
		handler.setSessionInitProperties(sessionInitProperties);
		setHandler(handler);
	}

	@Override
	public void setHandler(KeyStateListener listener) {
		renderer.keyEvents.setListener(listener);
	}

	@Override
	public KeyMapEvents getEvents() {
		return renderer.keyEvents;
	}

	public void setClientSessionInitProperties(Map<ClientSessionInitProperties, String> properties) {
		// Replaces the whole set: keys not in properties are dropped.
		sessionInitProperties.clear();
		sessionInitProperties.putAll(properties);
	}
}
