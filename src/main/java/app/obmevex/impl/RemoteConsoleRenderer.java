package app.obmevex.impl;

import java.awt.image.BufferedImage;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Shows the remote screen: the frame buffer hands it each updated region.
 */
public interface RemoteConsoleRenderer {

	/**
	 * Guards the frame buffer's image; the writer holds the write lock while it changes pixels.
	 */
	ReadWriteLock getLock();

	/**
	 * The rectangle at x, y of width by height is the region of image that changed.
	 */
	void drawRemoteConsoleData(BufferedImage image, int x, int y, int width, int height);

}
