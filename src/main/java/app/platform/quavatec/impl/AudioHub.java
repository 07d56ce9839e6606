package app.platform.quavatec.impl;

import app.platform.core.event.EventManager;

public class AudioHub {

	public EventManager events = new EventManager();
	/**
	 * The event manager and the notifier are separate fields and are not linked here.
	 */
	public ListenerNotifier dispatcher = new ListenerNotifier();

}
