package nn.pp.common.resources;

import java.awt.Image;

/**
 * The dialogs' resources: the class loader and bundle they are read with, the address of their
 * meta data and the icon shown where none is given.
 */
public class Resources {
	private final ClassLoader loader;
	private final String resBundleName;
	private final String metaURL;
	private final Image defaultIcon;

	/**
	 * Each value is stored as given, with no null check, and is fixed once constructed.
	 */
	public Resources(ClassLoader loader, String resBundleName, String metaURL, Image defaultIcon) {
		this.loader = loader;
		this.resBundleName = resBundleName;
		this.metaURL = metaURL;
		this.defaultIcon = defaultIcon;
	}
}
