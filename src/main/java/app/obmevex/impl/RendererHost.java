/*
 * Declares how a renderer host accepts a KeyStateListener and exposes its KeyMapEvents.
 */
package app.obmevex.impl;

import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.KeyStateListener;

public interface RendererHost {

	void setHandler(KeyStateListener listener);

	KeyMapEvents getEvents();

}
