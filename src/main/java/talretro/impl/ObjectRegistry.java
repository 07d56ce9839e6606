package talretro.impl;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.RedirectableObjectLoader;

public class ObjectRegistry implements RedirectableObjectLoader {

    /**
     * Shared by every instance. Keys are descriptions, so objects with the same description count
     * as one, and a key is stored only once.
     */
    private static List<String> registeredKeys = new Vector<String>();
    private static Object lock = new Object();

    public static void register(RedirectableObject worker, boolean bRegister) {
        String key = worker.getDescription();

        synchronized(lock) {
            if (bRegister) {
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
        List<RedirectableObject> workers = createList(logger);

        // A null list from createList is passed through as null rather than as an empty list.
        if (workers == null) {
            return null;
        }

        List<RedirectableObject> freeWorkers = new Vector<RedirectableObject>();

        synchronized(lock) {
            // filter out already used workers
            for (RedirectableObject worker : workers) {
                // Leaves out workers whose description is already registered as in use.
                if (!registeredKeys.contains(worker.getDescription())) {
                    freeWorkers.add(worker);
                }
            }
        }

        return freeWorkers;
    }

    /**
     * Has no objects by default; subclasses supply the list.
     */
    protected List<RedirectableObject> createList(Logger logger) {
        return new Vector<RedirectableObject>();
    }
}
