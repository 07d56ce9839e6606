/*
 * Broadcasts a feature toggle to each registered SelectionStore.SelectionListener, passing the
 * feature name and enabled flag unchanged.
 */
package app.obmevex.impl;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.SelectionStore;

public class FeatureEventDispatcher extends ListenerDispatcher {

	public void notifyFeatureChanged(final String feature, final boolean enabled) {
		this.dispatch(new FeatureEventBase() {
			@Override
			public void run() {
				((SelectionStore.SelectionListener) listener).selectionChanged(feature, enabled);
			}
		});
	}

}
