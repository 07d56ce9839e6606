package nn.pp.talretro;

import java.io.IOException;

import javax.net.ssl.X509TrustManager;

import platform.core.NotificationListener;

/**
 * The virtual media core of one drive slot of the device: it logs in to the device's media
 * service and lends it one local medium, whose sectors the device then reads and writes.
 */
public interface TalreTro
{
    /**
     * The kind of a medium; its ordinal goes on the wire as the medium's type.
     */
    enum DriveType { UNKNOWN, CDROM, FLOPPY, REMOVABLE, HARD_DISK_FULL }

    /**
     * What to do when the medium cannot be locked: ask the media listeners, go on unlocked, or
     * fail.
     */
    enum LockFailBehavior { ASK, IGNORE, FAIL }

    /**
     * The listener of the device's notifications about this slot's session.
     */
    void setMediaListener(NotificationListener listener);

    void addMediaListener(VirtualMediaEventListener listener, int mask);

    void removeMediaListener(VirtualMediaEventListener listener);

    /**
     * Opens the media session of the slot on the device and logs in with the user's password or
     * the RDM session; over TLS the trust manager judges the device's certificate.
     */
    void connect(String host, int port, boolean secure, String user, String secret, int slot,
            X509TrustManager trustManager) throws IOException, VirtualMediaException;

    /**
     * Lends the medium to the device, writable or not. A refusal of the device reaches the media
     * listener as its notification; success is told as the lock state.
     */
    void redirect(RedirectableObject medium, boolean writable, LockFailBehavior behavior)
            throws IOException, VirtualMediaException;

    /**
     * Ends the session; with notify, the media listeners hear of it when a medium was lent.
     */
    void disconnect(boolean notify);

    boolean isConnected();
}
