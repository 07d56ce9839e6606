/*
 * Caches the latest Option pair by registering itself on the StateEventDispatcher in the
 * constructor. Each notifyStateChanged then overwrites current and previous, which the getters
 * return.
 */
package app.obmevex.impl;

import nn.pp.obmevex.ItemPairProvider;

public class StateHolder implements ItemPairProvider, ItemPairProvider.PairListener {

	/**
	 * Both fields start as Option(false, null), so the getters return non-null values before the
	 * first event.
	 */
	private Option current = new Option(false, null);
	private Option previous = new Option(false, null);

	private StateEventDispatcher dispatcher;

	public StateHolder(StateEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		addListener(this);
	}
	
	@Override
	public void onPairChanged(Option current, Option previous) {
		this.current = current;
		this.previous = previous;
	}
	
	@Override
	public void addListener(PairListener listener) {
		dispatcher.addListener(listener);
	}
	
	@Override
	public void removeListener(PairListener listener) {
		dispatcher.removeListener(listener);
	}

	@Override
	public Option getCurrent() {
		return current;
	}

	@Override
	public Option getPrevious() {
		return previous;
	}
}
