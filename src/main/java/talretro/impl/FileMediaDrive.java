package talretro.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Logger;

import platform.core.Messages;

/**
 * A {@code MediaDrive} based on a {@code java.io.File}
 */
public abstract class FileMediaDrive extends RandomAccessDrive {

    /**
     * A wrapped {@code RandomAccessFile} which can be used to gain access to block devices (if accesses are limited to
     * multiples of 512 byte!)
     */
    private class BlockDeviceFile extends RandomAccessFile {

        /**
         * used to cache length()
         */
        long cachedLength = 0;

        /**
         * Number of probes executed so far.
         */
        private int probeCount = 0;

        private static final int BLOCK_SIZE = 512;
        private static final int PROBE_EMPTY = 0;
        private static final int PROBE_READABLE = 1;
        private static final int PROBE_PAST_END = 2;

        public BlockDeviceFile(File file, String mode) throws FileNotFoundException {
            super(file, mode);
        }

        public BlockDeviceFile(String fileName, String mode) throws FileNotFoundException {
            super(fileName, mode);
        }

        /**
         * If the underlying file reports a length of 0 the device is probed for its length.
         *
         * @return the {@code length} in bytes
         * @throws IOException in case the device could not be read or its length could not be detected
         */
        @Override
        public long length() throws IOException {
            // A zero cache means not yet known, so a real length of zero would be looked up again
            // on every call.
            if (cachedLength != 0) {
                return cachedLength;
            }

            // Regular files report their size here; block devices may report zero, which triggers
            // probing.
            cachedLength = super.length();
            if (cachedLength != 0) {
                return cachedLength;
            }

            // otherwise we will need to brute force the length...
            cachedLength = detectDeviceLength();
            return cachedLength;
        }

        /**
         * Try to read BLOCK_SIZE bytes starting with block and then the following block.
         *
         * @param block the block to probe
         * @return PROBE_PAST_END if the block cannot be read, PROBE_READABLE if the following block can be read as
         *         well, else PROBE_EMPTY
         */
        private int probeBlock(long block) throws IOException {
            // seek to the requested block
            long position = block * BLOCK_SIZE;
            // The same buffer serves both reads, since only success or failure matters, not the
            // contents.
            byte[] buffer = new byte[BLOCK_SIZE];
            probeCount++;

            // Position is block times 512, so block 3 starts at byte 1536.
            seek(position);
            try {
                this.readFully(buffer);
            } catch (Exception e) {
                // seems we went past the end.
                return PROBE_PAST_END;
            }

            // otherwise check if the following block can be read as well
            try {
                // The file pointer now sits at the next block, so this read tests block plus one.
                this.readFully(buffer);
                return PROBE_READABLE;
            } catch (Exception e) {
                return PROBE_EMPTY;
            }
        }

        /**
         * Find an upper bound in blocks, starting at 1024 blocks and growing by a factor of 8.
         */
        private long findUpperBound() throws IOException {
            // Probes blocks 1024, 8192, 65536 and so on until one cannot be read, giving a bound
            // past the end.
            long result = 1024;
            // find a block past the end which is an over estimate on the upper bound of the given device;
            while (probeBlock(result) != PROBE_PAST_END) {
                result *= 8;
            }
            return result;
        }

        /**
         * Perform a binary search for the last readable block.
         *
         * @param start the start offset we need to check for in blocks
         * @param end   the end offset we need to check for in blocks
         * @return the last valid block or -1 in case we could not detect the end.
         */
        private long binarySearchBlock(long start, long end) throws IOException {
            // An empty interval means no block had a readable block but an unreadable successor.
            if (start > end) {
                return -1;
            }

            // check the midpoint and if the block after it is readable search in the upper part of our interval
            long offset = start + ((end - start) / 2);

            // READABLE moves the search above offset, PAST_END below it, EMPTY marks offset as the
            // last block.
            int result = probeBlock(offset);

            if (result == PROBE_READABLE) {
                return binarySearchBlock(offset + 1, end);
            } else if (result == PROBE_PAST_END) {
                return binarySearchBlock(start, offset - 1);
            } else {
                // we found the end!
                return offset;
            }
        }


        private long detectDeviceLength() throws IOException {
            long upperBound = findUpperBound();

            // The search covers block 0 up to the bound, which was itself found unreadable.
            long retval = binarySearchBlock(0, upperBound);

            if (retval < 0) {
                throw new IOException(Messages.get("Could not detect block device length"));
            }
            // The last readable block is zero based, so block 2047 gives 2048 blocks, or 1048576
            // bytes.
            return (retval + 1) * BLOCK_SIZE;
        }
    }

    /**
     * Whether the medium has been ejected.
     */
    private boolean ejected = false;

    public FileMediaDrive(File file, boolean readOnly, Logger logger) {
        super(file, readOnly, logger);
    }

    /**
     * Support for block device files
     *
     * @throws IOException if the file could not be opened
     */
    @Override
    public synchronized void openFile() throws IOException {
        // Every open goes through the probing wrapper so block devices with a reported length of
        // zero still get a size.
        accessFile = new BlockDeviceFile(backingFile, readOnly ? "r" : "rw");
        if (accessFile == null) {
            throw new IOException(Messages.get("Could not open file"));
        }
        // A fresh open counts as inserted again.
        ejected = false;
    }

    /**
     * If the base class can decide on the medium state at all, the media dependent logic decides whether the medium
     * is absent.
     */
    @Override
    protected synchronized boolean isMediumAbsent(RandomAccessFile file) throws IOException {
        // The base class must first report either state; if it reports neither, the answer is
        // false.
        boolean present = super.isMediumAbsent(file) || super.isMediumPresent(file);
        if (false == present) {
            return present;
        }
        return !isMediumInserted();
    }

    /**
     * If the base class can decide on the medium state at all, the media dependent logic decides whether the medium
     * is present.
     */
    @Override
    protected synchronized boolean isMediumPresent(RandomAccessFile file) throws IOException {
        // The same gate as in isMediumAbsent, so both return false when the base class cannot
        // decide.
        boolean present = super.isMediumAbsent(file) || super.isMediumPresent(file);
        if (false == present) {
            return present;
        }
        return isMediumInserted();
    }

    /**
     * @return true if the medium is inserted else false
     */
    protected abstract boolean isMediumInserted();


    /**
     * Check the length of the underlying file to see if there is a medium change. Depending on the fact if the {@code
     * ejected} flag is set we return if the medium has been CHANGED, REMOVED or NO_CHANGE
     *
     * @return the media change state
     */
    @Override
    public synchronized RedirectedObject.MediumChangeState getMediumChangeState() {
        try {
            // A separate read-only handle is opened on every call, so a missing backing file shows
            // up as an IOException.
            RandomAccessFile file = new RandomAccessFile(backingFile, "r");

            // An ejected medium always reports CHANGED while the file is still readable.
            if (ejected) {
                file.close();
                return RedirectedObject.MediumChangeState.CHANGED;
            }

            long length = file.length();
            long blockCount = length / blockSize;
            file.close();
            // A zero length, as block devices may report here, is treated as no change because it
            // cannot be compared.
            if (length == 0) {
                return RedirectedObject.MediumChangeState.NO_CHANGE;
            } else if (blockCount == lastBlockCount) {
                return RedirectedObject.MediumChangeState.NO_CHANGE;
            } else {
                return RedirectedObject.MediumChangeState.CHANGED;
            }
        } catch (IOException e) {
            // could be the medium has been removed
            if (ejected) {
                return RedirectedObject.MediumChangeState.NO_CHANGE;
            }
            return RedirectedObject.MediumChangeState.REMOVED;
        }
    }

    @Override
    public synchronized void ejectMedium() throws Exception {
        // Only the flag changes; the open access file is left as it is.
        ejected = true;
    }

    @Override
    public synchronized void insertMedium() throws Exception {
        ejected = false;
    }
}
