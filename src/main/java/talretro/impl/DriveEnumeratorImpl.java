package talretro.impl;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import nn.pp.talretro.RedirectableObject;

/**
 * The drives of the native enumerator. Its library is not part of this client, so it is never
 * loaded and no drive is listed.
 */
public class DriveEnumeratorImpl extends SortedUniqueList {

    public static boolean isNativeLoaded() {
        return false;
    }

    @Override
    protected List<RedirectableObject> listObjects(Logger log) {
        // A new, empty list is returned on each call, so callers may add to it.
        return new Vector<RedirectableObject>();
    }
}
