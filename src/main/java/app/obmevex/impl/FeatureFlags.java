/*
 * Keeps feature selections fed by a FeatureEventDispatcher. The constructor registers the object
 * itself as a listener, so each notifyFeatureChanged lands in selectionChanged and updates a
 * lower-cased map, and isSelected answers from that map.
 */
package app.obmevex.impl;

import java.util.HashMap;
import java.util.Map;

import nn.pp.obmevex.SelectionStore;

public class FeatureFlags implements SelectionStore, SelectionStore.SelectionListener {

	private Map<String, Boolean> selections;
	
	private FeatureEventDispatcher dispatcher;
	
	public FeatureFlags(FeatureEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		addListener(this);
	}
	
	@Override
	public boolean isSelected(String feature) {
		// Until the first selection arrives, every feature counts as selected; after that, only
		// names set true do. For example, after selectionChanged("Chat", true), isSelected("CHAT")
		// is true and isSelected("video") is false.
		if (selections == null) {
			return true;
		} else {
			Boolean state = selections.get(feature.toLowerCase());
			if (state != null) {
				return state;
			} else {
				return false;
			}
		}
	}

	@Override
	public Map<String, Boolean> getSelectionMap() {
		// Returns the live map itself, or null before any selection has arrived.
		return selections;
	}

	@Override
	public void selectionChanged(String feature, boolean value) {
		if (selections == null) {
			selections = new HashMap<String, Boolean>();
		}
		selections.put(feature.toLowerCase(), value);
	}

	@Override
	public void addListener(SelectionListener listener) {
		dispatcher.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		dispatcher.removeListener(listener);
	}

}
