/*
 * Turns each audio event into an EventTask passed to the inherited dispatch method. When the task
 * runs, it casts the inherited listener field to AudioEventListener and calls the matching
 * callback with the captured argument.
 */
package app.platform.quavatec.impl;

import app.quavatec.AudioEventListener;
import nn.pp.core.base.ListenerDispatcher;

/**
 * This class dispatches events to {@code AudioEventListener}
 * 
 */

public class ListenerNotifier extends ListenerDispatcher {
	public void notifyError(final Exception exception) {
		// The parameter is final so the anonymous task can capture it for its later run.
		this.dispatch(new EventTask() {
			@Override
			public void run() {
				((AudioEventListener) listener).onError(exception);
			}
		});
	}

	public void notifyStarted(final boolean started) {
		this.dispatch(new EventTask() {
			@Override
			public void run() {
				((AudioEventListener) listener).onActiveChanged(started);
			}
		});
	}
	
    public void notifyDeviceChanged(final AudioEventListener.DeviceState deviceState) {
        this.dispatch(new EventTask() {
            @Override
            public void run() {
                ((AudioEventListener) listener).onDeviceChanged(deviceState);
            }
        });
    }
	
	/**
	 * Takes the same DeviceState type as notifyDeviceChanged but calls onStateChanged instead.
	 */
	public void notifyStateChanged(final AudioEventListener.DeviceState deviceState) {
        this.dispatch(new EventTask() {
        	@Override
        	public void run() {
        		((AudioEventListener) listener).onStateChanged(deviceState);
        	}
        });
	}	
}
