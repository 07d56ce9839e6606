/*
 * Always selects the single renderer given at construction: start makes it the active renderer and
 * logs its toString under a localized label.
 */
package app.obmevex.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import platform.core.Messages;

public class RendererSelector extends RendererHostBase {

	private final RemoteConsoleRenderer renderer;
	
	public RendererSelector(Logger logger, RemoteConsoleRenderer renderer) {
		super(logger);
		this.renderer = renderer;
	}

	@Override
	protected void start() {
		this.activeRenderer = renderer;
		this.logger.log(Level.INFO, Messages.get("Using for rendering:") + " " + this.activeRenderer.toString());
	}
}
