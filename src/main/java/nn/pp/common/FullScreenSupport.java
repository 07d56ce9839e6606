package nn.pp.common;

import java.awt.GraphicsEnvironment;

public class FullScreenSupport {
	/**
	 * Whether the default screen can show a window in exclusive full-screen mode.
	 */
	public static boolean isSupported() {
		// Only the default screen device is asked; other screens are not checked.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported();
	}
}
