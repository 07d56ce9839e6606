package nn.pp.obmevex;

import java.util.List;

/**
 * Virtual media data of a session: support, drives, remote ISO images and USB profiles.
 */
public interface VirtualMediaInfoListener {

    public void virtualMediaSupportChanged(boolean supported);

    public void virtualMediaReadOnlyChanged(boolean readOnly);

    public void virtualMediaDriveCountChanged(int count);

    public void remoteIsoSupportChanged(boolean supported);

    public void remoteIsoListChanged(List<VMMountRequestResponse> images);

    public void remoteIsoMountFinished(IVMMountRequestResponse result);

    /**
     * config's result code is always zero, because nothing sets it.
     */
    public void virtualMediaConfigChanged(VirtualMediaConfig config);

    /**
     * The same holds for profiles: its result code is always zero.
     */
    public void usbProfileListChanged(UsbProfileList profiles);
}
