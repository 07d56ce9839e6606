package talretro.impl;

import java.io.File;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.talretro.VirtualMediaException;

/**
 * A local folder as a medium: this client has no file system to present a folder as a disk, so a
 * folder cannot be lent.
 */
public class RedirectedFolder extends RandomAccessDrive {

    /**
     * The super call must come first; the throw that follows means no instance is ever returned.
     */
    public RedirectedFolder(File folder, boolean readOnly, Logger logger) throws VirtualMediaException {
        super(folder, readOnly, logger);
        throw new VirtualMediaException(Messages.get("A folder cannot be lent as a drive."));
    }
}
