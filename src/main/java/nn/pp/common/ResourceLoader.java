package nn.pp.common;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images shipped under nn/pp/common/resources by file name.
 */
public class ResourceLoader {
	private static final String PATH = "resources/";

	/**
	 * Never null: a name with no image gives a blank one pixel image.
	 */
	public static ImageIcon loadImageIcon(String name) {
		// The path is relative to this class's package, so names resolve under
		// nn/pp/common/resources.
		URL url = ResourceLoader.class.getResource(PATH + name);
		// The 1x1 ARGB image starts with all pixels zero, so it is fully transparent.
		return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
	}

	public static Image loadImage(String name) {
		return loadImageIcon(name).getImage();
	}
}
