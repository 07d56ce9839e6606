package nn.pp.core.base;

import nn.pp.core.io.NotificationDispatcher;
import platform.core.INotificationEvent;

/**
 * Tells notification listeners of an event sent by the server, such as the reason of a forced quit.
 */
public class SessionEventDispatcher extends NotificationDispatcher {

	public void dispatch(INotificationEvent event) {
		// Passes the event on unchanged to the inherited dispatchEvent.
		dispatchEvent(event);
	}
}
