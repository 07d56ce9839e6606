package talretro.impl;

import java.io.File;

import nn.pp.talretro.TalreTro;

/**
 * Drive which is based on a backing java.io.File
 */
public class FileBackedDrive extends DriveBase {

    private File file;

    /**
     * The path is used both as the drive name passed up and as the backing file.
     */
    public FileBackedDrive(String fileName, TalreTro.DriveType type) {
        super(fileName, type);
        file = new File(fileName);

    }

    public File getFile() {
        return file;
    }
}
