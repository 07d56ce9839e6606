/*
 * Listener that ignores every callback and implements both NotificationListener and
 * VirtualMediaEventListener, so it fits wherever either type is expected. getLockFailAction
 * returns null rather than any LockFailAction value.
 */
package nn.pp.talretro;

import platform.core.INotificationEvent;
import platform.core.NotificationListener;

public class NoOpVirtualMediaListener implements NotificationListener, VirtualMediaEventListener
{
    @Override
    public void textNotification(final String text)
    {

    }

    @Override
    public void receivedNotification(final INotificationEvent event)
    {

    }

    @Override
    public void onError(final Exception exception)
    {

    }

    @Override
    public LockFailAction getLockFailAction()
    {
        return null;
    }

    @Override
    public void onLockChanged(final boolean locked)
    {

    }

    @Override
    public void onMediaChanged(final boolean inserted)
    {

    }

}
