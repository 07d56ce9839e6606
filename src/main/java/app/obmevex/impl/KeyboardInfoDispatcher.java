/*
 * Reports keyboard setup changes to KeyboardInfoListener objects: macros, soft and local key
 * mappings, LED states and Sun keyboard support. Each category gets its own power-of-two second
 * argument, from 1 to 16. Lists and locales are copied before dispatch, so listeners see the
 * values as they were at the call.
 */
package app.obmevex.impl;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.KeyboardInfoListener;
import nn.pp.obmevex.KeyboardMacro;
import nn.pp.obmevex.KeyboardMacroImpl;
import nn.pp.obmevex.ObmeVex;

public class KeyboardInfoDispatcher extends ListenerDispatcher {

	public void notifyKeyboardMacroListChanged(List<KeyboardMacro> macros) {
		final List<KeyboardMacro> copies = new Vector<KeyboardMacro>(macros.size());
		// The raw List cast lets each macro be rebuilt through new KeyboardMacroImpl(macro). An
		// element of another KeyboardMacro type throws ClassCastException here, and a null list
		// has already thrown NullPointerException at size().
		for (KeyboardMacroImpl macro : (List<KeyboardMacroImpl>) (List) macros) {
			copies.add(new KeyboardMacroImpl(macro));
		}
		
		this.dispatch(new KeyboardInfoBase() {
			@Override
			public void run() {
				((KeyboardInfoListener) listener).keyboardMacroListChanged(copies);
			}
		}, 1);
	}

	public void notifySoftKeyboardMappingChanged(final Locale l) {
		final Locale copy = LocaleHelper.copy(l);
		this.dispatch(new KeyboardInfoBase() {
			@Override
			public void run() {
				((KeyboardInfoListener) listener).softKeyboardMappingChanged(copy);
			}
		}, 2);
	}

	public void notifyLocalKeyboardMappingChanged(final Locale l) {
		final Locale copy = LocaleHelper.copy(l);
		this.dispatch(new KeyboardInfoBase() {
			@Override
			public void run() {
				((KeyboardInfoListener) listener).localKeyboardMappingChanged(copy);
			}
		}, 4);
	}

	public void notifyKeyboardLedStateChanged(List<ObmeVex.KeyboardLed> ledStates) {
		// This is a shallow copy: the Vector is new but holds the same KeyboardLed elements.
		final List<ObmeVex.KeyboardLed> copies = new Vector<ObmeVex.KeyboardLed>(ledStates);
		this.dispatch(new KeyboardInfoBase() {
			@Override
			public void run() {
				((KeyboardInfoListener) listener).keyboardLedStateChanged(copies);
			}
		}, 8);
	}

	public void notifySunKeyboardSupported(final boolean supported) {
		this.dispatch(new KeyboardInfoBase() {
			@Override
			public void run() {
				((KeyboardInfoListener) listener).sunKeyboardSupported(supported);
			}
		}, 16);
	}
}
