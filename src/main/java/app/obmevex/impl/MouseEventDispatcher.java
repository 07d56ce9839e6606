package app.obmevex.impl;

import nn.pp.core.event.EventDispatcher;
import nn.pp.obmevex.FlagController;

/**
 * Each send method wraps a FlagController call in an EventBase and passes a distinct int to
 * dispatch.
 */
public class MouseEventDispatcher extends EventDispatcher
{

    /**
     * The listener is cast to FlagController when the event runs, not when it is dispatched.
     */
    public void sendMouseMove(int x, int y, int buttons)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((FlagController)listener).setFlags(x, y, buttons);
            }
        }, 1);
    }

    /**
     * The three arguments go to clearFlags unchanged and in the same order.
     */
    public void sendRelativeMouseMove(int dx, int dy, int buttons)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((FlagController)listener).clearFlags(dx, dy, buttons);
            }
        }, 2);
    }

    public void sendMouseWheel(int rotation, int buttons)
    {
        dispatch(new EventBase() {
            @Override
            public void run()
            {
                ((FlagController)listener).setFlag(rotation, buttons);
            }
        }, 4);
    }
}
