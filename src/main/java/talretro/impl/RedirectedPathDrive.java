package talretro.impl;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

/**
 * A Linux drive lent as a medium through its device node; an optical drive (sr, cdrom, dvd) is a
 * CD-ROM whatever its disc holds.
 */
public class RedirectedPathDrive extends FileMediaDrive {

    public RedirectedPathDrive(File file, boolean readOnly, Logger logger) {
        super(file, readOnly, logger);
    }

    @Override
    protected boolean isMediumInserted() {
        return backingFile.exists();
    }

    @Override
    public synchronized void probe() throws IOException, VirtualMediaException {
        // super.probe runs first, so an absent medium still fails. A name such as "sr0" or "cdrom"
        // then makes it a CD-ROM with 2048-byte blocks and a recounted capacity.
        super.probe();
        if (backingFile.getName().matches("(sr|cdrom|dvd).*")) {
            driveType = TalreTro.DriveType.CDROM;
            blockSize = 2048;
            lastBlockCount = accessFile.length() / blockSize;
        }
    }
}
