package nn.pp.gui.dialogs;

import java.awt.Image;

import nn.pp.common.resources.Resources;

/**
 * Holds a single Resources object, ensuring that the same Resource is
 * shared across all dialogs.
 */
public class SharedResources {

  private static SharedResources instance = null;
  private Resources resource = null;

  /**
   * Returns the instance of this SharedResources class.
   */
  public static SharedResources getInstance() {
    // The check and creation are not synchronized, so two threads calling this at once could each
    // create an instance.
    if (instance == null) {
      instance = new SharedResources();
    }
    return instance;
  }

  /**
   * Returns the shared Resources object, creating it on the first call.
   * Later calls return the same object and ignore their arguments.
   */
  public Resources getResource(ClassLoader loader, String resBundleName, String metaURL, Image defaultIcon) {
    // Only the first call's arguments are used; later callers receive that same object whatever
    // they pass.
    if (resource == null)
      resource = new Resources(loader, resBundleName, metaURL, defaultIcon);
    return resource;
  }

}
