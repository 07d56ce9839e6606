package com.cydavik.smartcard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

/**
 * Makes the smart card cores and releases them all on reset(), as when the page that hosts the
 * applet goes away.
 */
public class SmartCardCoreFactory {
    /**
     * Weak keys: a core no longer held elsewhere drops out and is not kept alive by this set.
     */
    private static final Set<SmartCardCore> cores = Collections.newSetFromMap(new WeakHashMap<SmartCardCore, Boolean>());

    /**
     * Each call builds a new core that logs to the given logger.
     */
    public static synchronized SmartCardCore create(Logger log) {
        SmartCardCore core = new SmartCardCore(log);
        cores.add(core);
        return core;
    }

    /**
     * Releases the card readers of every core made.
     */
    public static synchronized void reset() {
        // Walks a copy, as the weak set can lose entries while it is iterated.
        for (SmartCardCore core : new ArrayList<SmartCardCore>(cores)) {
            core.release();
        }
    }
}
