/*
 * Builds the list of redirectable drives from the /dev entries whose names start with "disk". Each
 * entry that markVisited has not already flagged is opened, probed for its drive type and closed,
 * then wrapped as a FileBackedDrive candidate. A failure at any of these steps drops that entry.
 * Every candidate is then mounted. A mounted entry is kept if it reports CD-ROM, or if its
 * normalized disk name does not belong to a disk probed as a CD-ROM, so other entries on a CD-ROM
 * disk are left out.
 */
package talretro.impl;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;

public class MacDriveEnumerator extends SortedUniqueList {
    private static final String diskPrefix = "disk";

    /**
     * Reduces a name containing "disk" exactly once to "disk" plus its index, dropping any slice
     * suffix. For example, "/dev/disk2s1" splits to ["/dev/", "2s1"], the text before 's' is "2",
     * and the result is "disk2". Any name that does not split into exactly two parts is returned
     * unchanged.
     */
    private String normalizeDiskName(String name) {
        String[] parts = name.split(diskPrefix);

        if (parts != null && parts.length == 2) {
            String index = parts[1];
            int rPos = index.indexOf('s');

            // cut off "sX"
            if (rPos != -1) {
                index = index.substring(0, rPos);
            }

            return diskPrefix + index;
        }

        return name;
    }

    @Override
    protected List<RedirectableObject> listObjects(Logger logger) {
        List<RedirectableObject> candidates = new Vector<RedirectableObject>();
        List<RedirectableObject> drives = new Vector<RedirectableObject>();
        List<String> filterNames = new Vector<String>();

        File devDir = new File("/dev");
        File[] files = devDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File cur = files[i];
            String name = cur.getName();
            String full = cur.getAbsolutePath();

            // accept "disk*" devices only
            if (cur.isDirectory() || !name.startsWith(diskPrefix) ||
                markVisited(cur))
                continue;

            RedirectableObject candidate;
            TalreTro.DriveType type = TalreTro.DriveType.UNKNOWN;

            try {
                RedirectedObject redirected = RedirectedObject.create(new FileBackedDrive(full, TalreTro.DriveType.UNKNOWN), true, logger);
                redirected.open();

                // The inner catch closes the device before rethrowing, so a failed probe does not
                // leave it open; the outer catch then skips the entry.
                try {
                    redirected.probe();
                    type = redirected.getDriveType();
                } catch (Exception ex) {
                    redirected.close();
                    throw ex;
                }
                redirected.close();

                // CD-ROM disk names are recorded so the mount pass can filter out other entries on
                // the same disk.
                if (type == TalreTro.DriveType.CDROM) {
                    candidate = new FileBackedDrive(full, TalreTro.DriveType.CDROM);
                    filterNames.add(normalizeDiskName(full));
                }
                else if (type == TalreTro.DriveType.HARD_DISK_FULL ||
                           type == TalreTro.DriveType.FLOPPY) {
                    candidate = new FileBackedDrive(full, type);
                }
                else {
                    /* unknown type, try anyway */
                    candidate = new FileBackedDrive(full, TalreTro.DriveType.UNKNOWN);
                }
            }
            catch (Exception ex) {
                continue;
            }

            // add premount candidate
            candidates.add(candidate);
        }

        // test mounting all possible drives
        for (RedirectableObject obj : candidates) {
            // Mount errors are swallowed, which leaves that candidate out of the result.
            try {
                TalreTro.DriveType type = obj.mount(logger);
                if (type == TalreTro.DriveType.CDROM) {
                    drives.add(obj);
                }

                // skip other entries belonging to a CD-ROM disk
                else if (!filterNames.contains(normalizeDiskName(obj.getName()))) {
                    drives.add(obj);
                }

            } catch (Exception ex) {
            }
        }

        return drives;
    }
}
