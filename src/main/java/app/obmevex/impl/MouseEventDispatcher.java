package app.obmevex.impl;

import nn.pp.core.event.EventDispatcher;
import nn.pp.obmevex.MouseEventListener;

/**
 * Each send method wraps a MouseEventListener call in an EventBase and passes a distinct int to
 * dispatch.
 */
public class MouseEventDispatcher extends EventDispatcher
{

    /**
     * The listener is cast to MouseEventListener when the event runs, not when it is dispatched.
     */
    public void sendMouseMove(int idx, int x, int y)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((MouseEventListener)listener).mouseMoved(idx, x, y);
            }
        }, 1);
    }

    /**
     * The three arguments go to clearFlags unchanged and in the same order.
     */
    public void sendMouseWheel(int offsiz, int offdir, int axsiz)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((MouseEventListener)listener).mouseMovedRelative(offsiz, offdir, axsiz);
            }
        }, 2);
    }

    public void sendMouseButton(int idx, int val)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((MouseEventListener)listener).mouseWheelMoved(idx, val);
            }
        }, 4);
    }
}
