/*
 * Base for opening, locking, probing, reading and writing redirected media, with a factory that
 * picks the subclass from the kind of RedirectableObject. Subclasses supply the device operations.
 * getDriveType returns the driveType field as is; the enumerator calls open, then probe, then
 * getDriveType, then close. lockWithBehavior wraps the subclass lock with a failure policy. The
 * medium-change, refresh and flush hooks do nothing here.
 */
package talretro.impl;

import java.io.IOException;
import java.util.logging.Logger;

import platform.core.Messages;
import platform.core.OsUtil;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaEventListener;
import nn.pp.talretro.VirtualMediaException;

public abstract class RedirectedObject {

    protected boolean readOnly;
    protected TalreTro.DriveType driveType;
    protected Logger logger;

    /**
     * Dispatch follows the runtime type in the order shown. A FileBackedDrive on a system that is
     * neither Mac nor Linux falls through to the exception, as does any type not listed.
     */
    public static RedirectedObject create(RedirectableObject object, boolean readOnly, Logger logger) throws VirtualMediaException {
        if (object instanceof ImageFile) {
            return new RedirectedImageFile(((ImageFile)object).getFile(), readOnly, logger);
        } else if (object instanceof FileBackedDrive) {
            // On Mac, file-backed drives go through MacDiskDrive, whose medium check reads the
            // diskN names under /dev.
            if (OsUtil.isMac()) {
                return new MacDiskDrive(((FileBackedDrive)object).getFile(), readOnly, logger);
            } else if (OsUtil.isLinux()) {
                return new RedirectedPathDrive(((FileBackedDrive)object).getFile(), readOnly, logger);
            }
        } else if (object instanceof DriveNative) {
            return new RedirectedDriveNative((DriveNative)object, readOnly, logger);
        } else if (object instanceof LocalFolder) {
            return new RedirectedFolder(((LocalFolder)object).getFolder(), readOnly, logger);
        }

        throw new VirtualMediaException(Messages.get("No implementation found!"));
    }

    protected RedirectedObject(boolean readOnly, Logger logger) {
        this.readOnly = readOnly;
        this.logger = logger;
    }

    public TalreTro.DriveType getDriveType() {
        return driveType;
    }

    /**
     * Loops until lock succeeds or the policy ends it. IGNORE returns without the lock held. ASK
     * queries mediaEvents after each failure: RETRY tries again, IGNORE returns and any other
     * answer rethrows. Any other behavior rethrows at once. mediaEvents is used only for ASK. The
     * method is synchronized, so while the ASK prompt waits, other synchronized calls on this
     * object are blocked.
     */
    public synchronized void lockWithBehavior(boolean shared,
                    TalreTro.LockFailBehavior behavior,
                    MediaEventNotifier mediaEvents)
                        throws VirtualMediaException {

        while (true) {
            try {
                lock(shared);
                return;
            } catch (VirtualMediaException vmex) {
                if (behavior == TalreTro.LockFailBehavior.IGNORE) {
                    return;
                } else if (behavior == TalreTro.LockFailBehavior.ASK) {
                    VirtualMediaEventListener.LockFailAction action =
                        mediaEvents.requestLockFailAction();
                    if (action == VirtualMediaEventListener.LockFailAction.IGNORE) {
                        return;
                    } else if (action == VirtualMediaEventListener.LockFailAction.RETRY) {
                        continue;
                    } else {
                        throw vmex;
                    }
                } else {
                    throw vmex;
                }
            }
        }
    }

    public abstract void open() throws IOException, VirtualMediaException;
    public abstract void close();

    protected abstract void lock(boolean shared) throws VirtualMediaException;

    public abstract void probe() throws IOException, VirtualMediaException;

    public abstract int getSectorSize();
    public abstract long getCapacity();

    public abstract void read(long sector, long count, byte[] buffer) throws IOException, VirtualMediaException;
    public abstract void write(long sector, long count, byte[] buffer) throws IOException, VirtualMediaException;

    /**
     * Result of pollMediumChange; the base version always reports NO_CHANGE.
     */
    public static enum MediumChangeState {
        NO_CHANGE, REMOVED, CHANGED
    }

    synchronized
    public MediumChangeState pollMediumChange() {
        return MediumChangeState.NO_CHANGE;
    }

    synchronized
    public void tryRefresh() throws Exception {}

    synchronized
    public void flush() throws Exception {}
}
