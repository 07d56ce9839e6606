package talretro.impl;

import java.io.File;
import java.util.logging.Logger;

/**
 * An image file lent as a medium; its kind comes from its content and size.
 */
public class RedirectedTypedDrive extends FileMediaDrive {

    public RedirectedTypedDrive(File file, boolean readOnly, Logger logger) {
        super(file, readOnly, logger);
    }

    @Override
    protected boolean isMediumInserted() {
        return backingFile.isFile();
    }
}
