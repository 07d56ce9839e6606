package app.obmevex.impl;

import java.awt.image.BufferedImage;

/**
 * Holds the picture of the remote screen.
 */
public interface ImageProvider {

	/**
	 * Returns the current picture of the remote screen.
	 */
	BufferedImage getImage();

}
