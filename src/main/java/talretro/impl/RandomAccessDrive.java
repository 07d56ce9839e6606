package talretro.impl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

/**
 * A redirected medium read and written through a {@code RandomAccessFile}: an image file or a
 * device node. Its sectors are 2048 bytes when it holds an ISO 9660 volume, else 512.
 */
public class RandomAccessDrive extends RedirectedObject {

    private static final int CD_SECTOR = 2048;
    private static final int DISK_SECTOR = 512;
    /** Media up to this size are floppies. */
    private static final long FLOPPY_SIZE = 2949120;

    protected RandomAccessFile accessFile;
    protected File backingFile;
    /** The file's path; the device's other nodes (its partitions) start with it. */
    protected String devicePrefix;
    /**
     * Stays 512 unless probe finds an ISO 9660 volume.
     */
    protected int blockSize = DISK_SECTOR;
    /** The medium's size in blocks when it was probed. */
    protected long lastBlockCount;
    private FileLock fileLock;

    public RandomAccessDrive(File file, boolean readOnly, Logger logger) {
        super(readOnly, logger);
        this.backingFile = file;
        this.devicePrefix = file.getAbsolutePath();
    }

    public synchronized void openFile() throws IOException {
        // "r" needs an existing file, while "rw" creates a missing one.
        accessFile = new RandomAccessFile(backingFile, readOnly ? "r" : "rw");
    }

    @Override
    public void open() throws IOException, VirtualMediaException {
        openFile();
    }

    @Override
    public synchronized void close() {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
            if (accessFile != null) {
                accessFile.close();
            }
        } catch (IOException e) {
            logger.log(Level.FINE, "close", e);
        }
        // Both fields are cleared even when release or close throws, so a second close does
        // nothing.
        fileLock = null;
        accessFile = null;
    }

    /**
     * A shared lock for reading, an exclusive one for writing; held by another, it fails.
     */
    @Override
    protected synchronized void lock(boolean shared) throws VirtualMediaException {
        try {
            // The range 0 to Long.MAX_VALUE covers the whole file. tryLock gives null when another
            // process holds a conflicting lock, and throws on an overlapping lock in this JVM;
            // both end as the same refusal.
            fileLock = accessFile.getChannel().tryLock(0, Long.MAX_VALUE, shared);
        } catch (IOException | OverlappingFileLockException e) {
            fileLock = null;
        }
        if (fileLock == null) {
            throw new VirtualMediaException(Messages.get("The medium is in use and cannot be locked."));
        }
    }

    /**
     * Finds the medium's kind and sector size from its content and size.
     */
    @Override
    public synchronized void probe() throws IOException, VirtualMediaException {
        if (isMediumAbsent(accessFile)) {
            throw new VirtualMediaException(Messages.get("No medium found."));
        }
        long length = accessFile.length();
        byte[] id = new byte[5];
        // ISO 9660 keeps its volume descriptor at sector 16 of 2048 bytes, with "CD001" at bytes 1
        // to 5: offset 32769, so the file needs at least 32774 bytes.
        if (length >= 16 * CD_SECTOR + 6) {
            accessFile.seek(16 * CD_SECTOR + 1);
            accessFile.readFully(id);
        }
        if ("CD001".equals(new String(id, "ISO-8859-1"))) {
            driveType = TalreTro.DriveType.CDROM;
            blockSize = CD_SECTOR;
        } else {
            driveType = length <= FLOPPY_SIZE ? TalreTro.DriveType.FLOPPY : TalreTro.DriveType.HARD_DISK_FULL;
            blockSize = DISK_SECTOR;
        }
        // Bytes short of a whole block are dropped: a 1,000,000-byte image gives 1953 blocks of
        // 512.
        lastBlockCount = length / blockSize;
    }

    @Override
    public int getSectorSize() {
        return blockSize;
    }

    @Override
    public long getCapacity() {
        return lastBlockCount;
    }

    @Override
    public synchronized void read(long sector, long count, byte[] buffer) throws IOException, VirtualMediaException {
        // The offset is sector times blockSize; readFully throws EOFException when the medium ends
        // before count blocks are read.
        accessFile.seek(sector * blockSize);
        accessFile.readFully(buffer, 0, (int) (count * blockSize));
    }

    @Override
    public synchronized void write(long sector, long count, byte[] buffer) throws IOException, VirtualMediaException {
        if (readOnly) {
            throw new VirtualMediaException(Messages.get("The medium is read-only."));
        }
        accessFile.seek(sector * blockSize);
        accessFile.write(buffer, 0, (int) (count * blockSize));
    }

    /**
     * An empty file holds no medium; subclasses that know better decide on either answer.
     */
    protected boolean isMediumAbsent(RandomAccessFile file) throws IOException {
        return file.length() == 0;
    }

    protected boolean isMediumPresent(RandomAccessFile file) throws IOException {
        return file.length() > 0;
    }

    /**
     * A plain file or node never reports a change of medium, and eject and insert do nothing.
     */
    public RedirectedObject.MediumChangeState getMediumChangeState() {
        return RedirectedObject.MediumChangeState.NO_CHANGE;
    }

    public void ejectMedium() throws Exception {
    }

    public void insertMedium() throws Exception {
    }
}
