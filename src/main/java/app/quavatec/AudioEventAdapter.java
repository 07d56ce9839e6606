/*
 * Implements both listener interfaces with empty methods, so a subclass overrides only the
 * notifications and audio events it needs.
 */
package app.quavatec;

import platform.core.INotificationEvent;
import platform.core.NotificationListener;

/**
 * Adapter class for quavatec events and notification listener events
 */
public class AudioEventAdapter implements NotificationListener, AudioEventListener {
    @Override
    public void textNotification(String name) {
    }

    @Override
    public void receivedNotification(INotificationEvent event) {
    }

    @Override
    public void onActiveChanged(boolean active) {
    }

    /**
     * Errors are ignored unless a subclass overrides this method.
     */
    @Override
    public void onError(Exception ex) {

    }

    @Override
    public void onDeviceChanged(DeviceState state) {
    }

    @Override
    public void onStateChanged(DeviceState state) {
    }
}
