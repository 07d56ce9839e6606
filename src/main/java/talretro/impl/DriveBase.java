package talretro.impl;

import java.io.IOException;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;

/**
 * A local drive by its device name, with the kind its enumerator saw.
 */
public abstract class DriveBase extends RedirectableObject {

    private final String deviceName;
    private final TalreTro.DriveType type;

    protected DriveBase(String deviceName, TalreTro.DriveType type) {
        this.deviceName = deviceName;
        this.type = type;
    }

    public TalreTro.DriveType getDriveType() {
        return type;
    }

    @Override
    public String getName() {
        return deviceName;
    }

    @Override
    public String getDescription() {
        return deviceName;
    }

    @Override
    public String getPath() {
        // Every drive shows the same translated label here; the device name comes from getName and
        // getDescription.
        return Messages.get("Drive");
    }

    /**
     * Opens, probes and closes the drive read-only to learn the kind of its medium.
     */
    @Override
    public TalreTro.DriveType mount(Logger log) throws IOException, VirtualMediaException {
        RedirectedObject ro = RedirectedObject.create(this, true, log);
        // open is outside the try, so if it throws, close is not called; once it succeeds, close
        // runs even when probe throws.
        ro.open();
        try {
            ro.probe();
            // The kind comes from the probe, not from the type the enumerator gave the
            // constructor.
            return ro.getDriveType();
        } finally {
            ro.close();
        }
    }
}
