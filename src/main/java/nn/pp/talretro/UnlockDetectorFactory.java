/*
 * Returns a WorkstationUnlockDetectorImpl as the Checkable on Windows and null on every other
 * platform, so callers need a null check.
 */
package nn.pp.talretro;

import platform.core.Checkable;
import platform.core.OsUtil;
import talretro.impl.WorkstationUnlockDetectorImpl;

public class UnlockDetectorFactory
{
    public static Checkable create()
    {
        if(OsUtil.isWindows())
        {
            return new WorkstationUnlockDetectorImpl();
        } else
        {
            return null;
        }
    }
}
