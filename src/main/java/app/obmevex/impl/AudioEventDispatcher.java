/*
 * Sends an audio-support change to each registered listener: the task casts the inherited listener
 * to AudioStatusListener and passes the captured flag.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.AudioStatusListener;

public class AudioEventDispatcher extends ListenerDispatcher {

	public void notifyAudioSupportChanged(final boolean supported) {
		this.dispatch(new AbstractMediaSupport() {
			@Override
			public void run() {
				((AudioStatusListener) listener).audioSupportChanged(supported);
			}
		});
	}

}
