/*
 * Reports whether a medium is present for a whole-disk device file. Names that do not split around
 * "isk", or that carry a slice suffix after "s", are rejected at once. Otherwise /dev is scanned
 * for a non-directory entry that starts with the inherited devicePrefix and is longer than it.
 */
package talretro.impl;

import java.io.File;
import java.util.logging.Logger;

// dev/disk3 dev/disk0 dev/disk2 dev/disk1
// dev/diskXsX
public class MacDiskDrive extends FileMediaDrive {

    public MacDiskDrive(File file, boolean readOnly, Logger logger) {
        super(file, readOnly, logger);
    }

    @Override
    protected boolean isMediumInserted() {
        String[] parts = backingFile.getName().split("isk");

        // not a disk
        if (parts == null || parts.length < 2) {
            return false;
        }

        // not a disk (i.e. a partition)
        parts = parts[1].split("s");
        // Example: "disk2s1" gives "2s1" after the first split, then ["2", "1"] here, so it counts
        // as a partition and returns false.
        if (parts != null && parts.length >= 2) {
            return false;
        }

        File devDir = new File("/dev");
        File[] files = devDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File current = files[i];
            if (current.isDirectory()) {
                continue;
            }

            String path = current.getAbsolutePath();
            if (path.startsWith(devicePrefix) && !path.equals(devicePrefix)) {
                return true;
            }
        }

        return false;
    }
}
