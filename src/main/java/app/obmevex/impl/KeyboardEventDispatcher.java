/*
 * Forwards key presses, hotkey detection and Ctrl-Alt release flags to each registered
 * KeyboardListener. These three calls pass no second argument to dispatch, unlike the connection,
 * video and keyboard-info dispatchers.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.KeyboardListener;

public class KeyboardEventDispatcher extends ListenerDispatcher {

	public void notifyKeyboardEvent(final int keyEvent, final boolean isPressed) {
		this.dispatch(new KeyboardEventBase() {

			@Override
			public void run() {
				((KeyboardListener) listener).keyboardEvent(keyEvent, isPressed);
			}
		});
	}

	public void notifyHotkeyDetected(final int key) {
		this.dispatch(new KeyboardEventBase() {

			@Override
			public void run() {
				((KeyboardListener) listener).hotkeyDetected(key);
			}
		});
	}

	public void notifyCtrlAltReleaseDetected(final boolean enabled) {
		this.dispatch(new KeyboardEventBase() {

			@Override
			public void run() {
				((KeyboardListener) listener).ctrlAltReleaseDetected(enabled);
			}
		});
	}
}
