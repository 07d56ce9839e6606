/*
 * Queues notifications through the inherited post, each wrapped in a ListenerTask that calls the
 * matching NotificationListener method when it runs.
 */
package nn.pp.core.io;

import nn.pp.core.base.ListenerTask;
import platform.core.INotificationEvent;
import platform.core.NotificationListener;

public class NotificationDispatcher extends NotifierBase
{
    public void dispatchEvent(final INotificationEvent event)
    {
        // The task holds a clone made at dispatch time, not the caller's object.
        final INotificationEvent eventCopy = event.clone();
        post(new ListenerTask()
            {
                @Override
                public void run()
                {
                    ((NotificationListener)listener).receivedNotification(eventCopy);
                }
            });
    }

    public void dispatchText(String s)
    {
        // Copied at dispatch time, so a null string throws here and not when the task runs.
        final String textCopy = new String(s);
        post(new ListenerTask()
            {
                @Override
                public void run()
                {
                    ((NotificationListener)listener).textNotification(textCopy);
                }
            });
    }
}
