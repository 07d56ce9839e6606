/*
 * Carries a drive's name and type plus a native long handle, fixed at construction and returned by
 * getHandle.
 */
package talretro.impl;

import nn.pp.talretro.TalreTro;

public class DriveNative extends DriveBase {

    private long handle;

    public DriveNative(String deviceName, TalreTro.DriveType type, long nativeValue) {
        super(deviceName, type);
        handle = nativeValue;
    }

    public long getHandle() {
        return handle;
    }

}
