package talretro.impl;

import java.io.File;
import java.util.logging.Logger;

/**
 * An image file lent as a medium; its kind comes from its content and size.
 */
public class RedirectedImageFile extends FileMediaDrive {

    public RedirectedImageFile(File file, boolean readOnly, Logger logger) {
        super(file, readOnly, logger);
    }

    /**
     * A missing path or a directory counts as no medium inserted.
     */
    @Override
    protected boolean isMediumInserted() {
        return backingFile.isFile();
    }
}
