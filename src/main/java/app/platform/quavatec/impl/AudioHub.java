/*
 * Holds two dispatchers as public fields, each created with the hub.
 */
package app.platform.quavatec.impl;

import nn.pp.core.io.NotificationDispatcher;

public class AudioHub {

	public NotificationDispatcher events = new NotificationDispatcher();
	public ListenerNotifier dispatcher = new ListenerNotifier();

}
