package app.obmevex.impl;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.MouseEventListener;

/**
 * Each send method wraps a MouseEventListener call in an EventBase and passes a distinct int to
 * dispatch.
 */
public class MouseEventDispatcher extends ListenerDispatcher
{

    /**
     * The listener is cast to MouseEventListener when the event runs, not when it is dispatched.
     */
    public void sendMouseMove(int x, int y, int buttons)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((MouseEventListener)listener).mouseMoved(x, y, buttons);
            }
        }, MouseEventListener.ABSOLUTE_MOVES);
    }

    /**
     * The three arguments go to mouseMovedRelative unchanged and in the same order.
     */
    public void sendRelativeMouseMove(int dx, int dy, int buttons)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((MouseEventListener)listener).mouseMovedRelative(dx, dy, buttons);
            }
        }, MouseEventListener.RELATIVE_MOVES);
    }

    public void sendMouseWheel(int rotation, int buttons)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((MouseEventListener)listener).mouseWheelMoved(rotation, buttons);
            }
        }, MouseEventListener.WHEEL_MOVES);
    }
}
