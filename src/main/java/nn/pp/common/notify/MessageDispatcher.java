/*
 * Callback that shows either a plain message or a notification event above a parent window.
 */
package nn.pp.common.notify;

import java.awt.Window;

import platform.core.INotificationEvent;

public interface MessageDispatcher {

	void showMessage(Window parent, String client, String content);
	void showEvent(Window parent, INotificationEvent event, String message);
}
