/*
 * Builds the registry's list from the objects a subclass returns, sorted in place by description,
 * and keeps a set of canonical paths that subclasses can use to skip a file reached twice.
 */
package talretro.impl;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import nn.pp.talretro.RedirectableObject;

public abstract class SortedUniqueList extends ObjectRegistry {

    private List<String> visited = new Vector<String>();

    /**
     * If <code>f</code> was already visited, return true;
     * otherwise mark it as visited and return false.
     */
    protected boolean markVisited(File f) {
        String full = f.getAbsolutePath();
        String path;
        try {
            // Canonical form resolves links and "..", so two spellings of one file match; on
            // failure the absolute path is used.
            path = f.getCanonicalPath();
        } catch (IOException e) {
            path = full;
        }
        for (String s : visited) {
            if (path.equals(s)) {
                return true;
            }
        }
        // visited is never cleared here, so marks persist across later createList calls.
        visited.add(path);
        return false;
    }

    protected abstract List<RedirectableObject> listObjects(Logger log);

    @Override
    protected List<RedirectableObject> createList(Logger log) {
        List<RedirectableObject> objects = listObjects(log);
        Collections.sort(objects, new Comparator<RedirectableObject>() {
            public int compare(RedirectableObject o1, RedirectableObject o2) {
                // String.compareTo is case-sensitive.
                return o1.getDescription().compareTo(o2.getDescription());
            }
        });
        return objects;
    }

}
