/*
 * Tracks in-use objects by their description strings in a static list that every instance shares,
 * guarded by one lock. register adds or removes a key. load takes the list from createList, which
 * subclasses can override, and keeps only objects whose description is not registered. A null list
 * is passed through as null.
 */
package talretro.impl;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.RedirectableObjectLoader;

public class ObjectRegistry implements RedirectableObjectLoader {

    /**
     * Descriptions serve as identity, so objects with equal descriptions share one entry.
     */
    private static List<String> registeredKeys = new Vector<String>();
    private static Object lock = new Object();

    public static void register(RedirectableObject object, boolean inUse) {
        String key = object.getDescription();

        synchronized(lock) {
            if (inUse) {
                // Each key is stored at most once, so a single unregister call clears it.
                if (!registeredKeys.contains(key)) {
                    registeredKeys.add(key);
                }
            } else {
                if (registeredKeys.contains(key)) {
                    registeredKeys.remove(key);
                }
            }
        }
    }

    @Override
    public List<RedirectableObject> load(Logger logger) {
        List<RedirectableObject> objects = createList(logger);

        if (objects == null) {
            return null;
        }

        List<RedirectableObject> freeObjects = new Vector<RedirectableObject>();

        synchronized(lock) {
            // filter out objects already in use
            for (RedirectableObject object : objects) {
                // Leaves out objects whose description is already registered as in use.
                if (!registeredKeys.contains(object.getDescription())) {
                    freeObjects.add(object);
                }
            }
        }

        return freeObjects;
    }

    protected List<RedirectableObject> createList(Logger logger) {
        return new Vector<RedirectableObject>();
    }
}
