package talretro.impl;

import java.io.File;
import java.util.logging.Logger;

/**
 * A drive the native enumerator found, lent through its device name.
 */
public class RedirectedDriveNative extends RandomAccessDrive {

    /**
     * The drive's name is taken as the path of the node that is opened.
     */
    public RedirectedDriveNative(DriveNative drive, boolean readOnly, Logger logger) {
        super(new File(drive.getName()), readOnly, logger);
    }
}
