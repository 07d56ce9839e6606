/*
 * Base for queued commands, holding the applet callback they run against.
 */
package nn.pp.remoteconsole;

import app.gui.AppCallback;

public abstract class AppletTask implements Runnable {

	protected final AppCallback applet;

	protected AppletTask(AppCallback applet) {
		this.applet = applet;
	}

}
