/*
 * Receives a session's text messages and its notification events.
 */
package platform.core;

public interface NotificationListener {
    void textNotification(String text);

    void receivedNotification(INotificationEvent event);
}
