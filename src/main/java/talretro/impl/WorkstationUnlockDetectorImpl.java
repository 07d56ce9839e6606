/*
 * Checks whether the workstation is unlocked through a native status call. This works only if
 * DriveEnumeratorImpl reports the native library loaded and initialize succeeds when the class
 * loads; otherwise isValid always returns true.
 */
package talretro.impl;

import platform.core.Checkable;

public class WorkstationUnlockDetectorImpl implements Checkable {

    private static final boolean supported;

    static {
        boolean value = false;
        if (DriveEnumeratorImpl.isNativeLoaded()) {
            value = initialize();
        }
        supported = value;
    }

    private native static int getWorkstationLockStatus();
    private native static boolean initialize();

    @Override
    public boolean isValid() {
        if (supported) {
            // Only status 1 or 3 yields true.
            switch (getWorkstationLockStatus()) {
                case 1:
                case 3:
                    return true;
                default:
                    return false;
            }
        } else {
            /* If not supported, we always allow the attempt. */
            return true;
        }
    }
}
