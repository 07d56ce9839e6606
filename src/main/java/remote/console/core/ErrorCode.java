package remote.console.core;

import platform.core.INotificationEvent;

/**
 * A device's answer that carries a status and a code: the session it opened, or the notification
 * that tells why it refused.
 */
public interface ErrorCode extends INotificationEvent {
    /**
     * The status: 0 when the device did what was asked.
     */
    int getCategory();
}
