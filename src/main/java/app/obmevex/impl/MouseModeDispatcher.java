package app.obmevex.impl;

import java.util.List;
import java.util.Vector;

import nn.pp.core.base.ListenerDispatcher;
import nn.pp.obmevex.MouseModeListener;
import nn.pp.obmevex.ObmeVex;

/**
 * Hands the device's mouse modes to the mouse mode listeners; the trailing number is the event
 * category.
 */
public class MouseModeDispatcher extends ListenerDispatcher {

	/**
	 * Category 1: the single cursor mode.
	 */
	public void notifySingleCursorModeSupportChanged(final boolean supported) {
		// The last argument is the event category, as given above each group.
		dispatch(new EventBase() {
			@Override
			public void run() {
				((MouseModeListener) listener).singleCursorModeSupportChanged(supported);
			}
		}, 1);
	}

	/**
	 * Category 1 as well, with the support change above.
	 */
	public void notifySingleCursorModeChanged(final boolean on) {
		dispatch(new EventBase() {
			@Override
			public void run() {
				((MouseModeListener) listener).singleCursorModeChanged(on);
			}
		}, 1);
	}

	/**
	 * Category 2: mouse synchronization.
	 */
	public void notifyMouseSyncSupportChanged(final boolean supported) {
		dispatch(new EventBase() {
			@Override
			public void run() {
				((MouseModeListener) listener).mouseSyncSupportChanged(supported);
			}
		}, 2);
	}

	/**
	 * Category 4: the mouse modes, what the device offers and the one it uses.
	 */
	public void notifyMouseModeChangeSupportChanged(final boolean supported) {
		dispatch(new EventBase() {
			@Override
			public void run() {
				((MouseModeListener) listener).mouseModeChangeSupportChanged(supported);
			}
		}, 4);
	}

	/**
	 * modes must not be null, since it is copied element by element.
	 */
	public void notifySupportedMouseModesChanged(List<ObmeVex.MouseMode> modes) {
		// Copied now, so later changes to the caller's list do not reach listeners that run
		// afterwards.
		final List<ObmeVex.MouseMode> copy = new Vector<ObmeVex.MouseMode>(modes);
		dispatch(new EventBase() {
			@Override
			public void run() {
				((MouseModeListener) listener).supportedMouseModesChanged(copy);
			}
		}, 4);
	}

	/**
	 * Category 4, with the two support notices above.
	 */
	public void notifyMouseModeChanged(final ObmeVex.MouseMode mode) {
		dispatch(new EventBase() {
			@Override
			public void run() {
				((MouseModeListener) listener).mouseModeChanged(mode);
			}
		}, 4);
	}
}
