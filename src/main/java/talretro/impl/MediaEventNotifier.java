/*
 * Wraps each virtual media event in a task that calls the matching method on the listener, cast to
 * VirtualMediaEventListener, and hands it to the inherited dispatch. Lock-state and media-change
 * tasks carry a listener flag, while error tasks do not.
 */
package talretro.impl;

import nn.pp.core.listener.ListenerNotifier;
import nn.pp.talretro.VirtualMediaEventListener;

/**
 * Forwards virtual media events to the registered listeners.
 */
public class MediaEventNotifier extends ListenerNotifier {

    public void reportError(final Exception error) {
        dispatch(new ListenerTask() {
            @Override
            public void run() {
                ((VirtualMediaEventListener) listener).onError(error);
            }
        });
    }

    public VirtualMediaEventListener.LockFailAction requestLockFailAction() {
        VirtualMediaEventListener.LockFailAction action = (VirtualMediaEventListener.LockFailAction) new ListenerNotifier.ResultRequest<>()
                .request(new ListenerTask() {
            @Override
            public void run() {
                // Stores the listener's answer in the task's result field, which the request hands
                // back.
                result = ((VirtualMediaEventListener) listener).getLockFailAction();
            }
        }, VirtualMediaEventListener.FLAG_LOCK_FAIL_ACTION);

        // A null result means no answer was collected, so the request is cancelled by default.
        if (action != null) {
            return action;
        } else {
            return VirtualMediaEventListener.LockFailAction.CANCEL;
        }
    }

    public void notifyLockState(final boolean locked) {
        dispatch(new ListenerTask() {
            @Override
            public void run() {
                ((VirtualMediaEventListener) listener).onLockChanged(locked);
            }
        }, VirtualMediaEventListener.FLAG_LOCK_CHANGED);
    }

    /**
     * The out argument is passed to the listener unchanged.
     */
    public void notifyMediaChanged(final boolean out) {
        dispatch(new ListenerTask() {
            @Override
            public void run() {
                ((VirtualMediaEventListener) listener).onMediaChanged(out);
            }
        }, VirtualMediaEventListener.FLAG_MEDIA_CHANGED);
    }
}
