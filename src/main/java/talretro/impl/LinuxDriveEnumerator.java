package talretro.impl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;

/**
 * The drives Linux lists under /sys/block that may be lent: removable ones (optical drives, USB
 * sticks) and loop devices set up over an image. Fixed disks are left out.
 */
public class LinuxDriveEnumerator extends SortedUniqueList {

    @Override
    protected List<RedirectableObject> listObjects(Logger logger) {
        List<RedirectableObject> drives = new Vector<RedirectableObject>();
        File[] blocks = new File("/sys/block").listFiles();
        // listFiles gives null when /sys/block is missing or unreadable, which yields an empty
        // list.
        for (int i = 0; blocks != null && i < blocks.length; i++) {
            String name = blocks[i].getName();
            File device = new File("/dev", name);
            // markVisited is reached only for devices present in /dev; then only removable devices
            // or loop devices with a backing file go on.
            if (!device.exists() || markVisited(device)
                    || !(isRemovable(blocks[i]) || new File(blocks[i], "loop/backing_file").exists())) {
                continue;
            }
            drives.add(new FileBackedDrive(device.getPath(),
                    name.startsWith("sr") ? TalreTro.DriveType.CDROM : TalreTro.DriveType.REMOVABLE));
        }
        return drives;
    }

    private static boolean isRemovable(File block) {
        try {
            // The file holds "1" and a newline for a removable device; any read error counts as
            // not removable.
            return "1".equals(new String(Files.readAllBytes(new File(block, "removable").toPath())).trim());
        } catch (Exception e) {
            return false;
        }
    }
}
