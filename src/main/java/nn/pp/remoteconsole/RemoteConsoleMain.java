package nn.pp.remoteconsole;

import app.gui.dialog.MainWindow;

/**
 * Standalone remote console launcher.
 */
public class RemoteConsoleMain extends RemoteConsoleApplication {
	/**
	 * main method for the standalone remote console launcher.
	 */
	public static void main(final String[] args) {
		// The constructor only sets up the application; start() opens the window.
		new RemoteConsoleMain().start();
	}

	public RemoteConsoleMain() {
		super();
	}

	/**
	 * Shows the main window.
	 */
	@Override
	protected void start() {
		MainWindow window = new MainWindow(this);
		window.setVisible(true);
	}

}
