/*
 * Sends a current and previous Option pair to each ItemPairProvider.PairListener, passing both as
 * given without copies.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.ItemPairProvider;

public class StateEventDispatcher extends ListenerDispatcher {

	public void notifyStateChanged(final ItemPairProvider.Option current, final ItemPairProvider.Option previous) {
		this.dispatch(new ListenerBase() {
			@Override
			public void run() {
				((ItemPairProvider.PairListener) listener).onPairChanged(current, previous);
			}
		});
	}
}
