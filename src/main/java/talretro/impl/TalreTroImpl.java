package talretro.impl;

import java.io.IOException;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import platform.core.INotificationEvent;
import platform.core.NotificationListener;
import nn.pp.talretro.RedirectableObject;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaEventListener;
import nn.pp.talretro.VirtualMediaException;
import obmevex.impl.rfb.RfbMountStatus;
import talretro.impl.msp.MspHandler;

/**
 * The virtual media core of one drive slot: an MSP session with the device and the medium it
 * lends. The device's notifications reach the media listener, the lock state and the end of a
 * lent medium the media event listeners, all on the event thread.
 */
public class TalreTroImpl implements TalreTro {

    private final Logger logger;
    /** The events the core tells its media event listeners of. */
    private final int events;
    private final DriveState state = new DriveState();
    private volatile NotificationListener mediaListener;
    private MspHandler handler;
    private int slot;
    private RedirectableObject lent;
    private RedirectedObject medium;

    /** The session's notifications, handed to the media listener on the event thread. */
    private final NotificationListener notifications = new NotificationListener() {
        public void textNotification(String text) {
        }

        public void receivedNotification(final INotificationEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The listener is read on the event thread, so one set after the notification
                    // arrived still receives it.
                    NotificationListener listener = mediaListener;
                    if (listener != null) {
                        listener.receivedNotification(event);
                    }
                }
            });
        }
    };

    public TalreTroImpl(Logger log, int events) {
        logger = log;
        this.events = events;
    }

    public void setMediaListener(NotificationListener listener) {
        mediaListener = listener;
    }

    public void addMediaListener(VirtualMediaEventListener listener, int mask) {
        // A listener hears only the events in both its mask and the core's own set.
        state.mediaEvents.addListener(listener, mask & events);
    }

    public void removeMediaListener(VirtualMediaEventListener listener) {
        state.mediaEvents.removeListener(listener);
    }

    public synchronized void connect(String host, int port, boolean secure, String user, String secret, int slot,
            X509TrustManager trustManager) throws IOException, VirtualMediaException {
        // Any earlier session and medium end first, without telling the listeners.
        disconnect(false);
        MspHandler session = MspHandler.open(logger, trustManager, host, port, secure, notifications);
        try {
            // A refused log-in closes the session and leaves handler null, so isConnected stays
            // false; the listener has already been told of the refusal.
            if (session.logIn(user, secret)) {
                handler = session;
                this.slot = slot;
            } else {
                session.close();
            }
        } catch (IOException | VirtualMediaException e) {
            session.close();
            throw e;
        }
    }

    /**
     * Opens and probes the medium, locks it (shared when read-only) and lends it; a refusal ends
     * the session.
     */
    public synchronized void redirect(RedirectableObject object, boolean writable, LockFailBehavior behavior)
            throws IOException, VirtualMediaException {
        RedirectedObject opened = RedirectedObject.create(object, !writable, logger);
        opened.open();
        RfbMountStatus remark;
        try {
            opened.probe();
            // Probe must come before the redirect: the drive type it finds is sent to the device.
            opened.lockWithBehavior(!writable, behavior, state.mediaEvents);
            remark = handler.redirect(slot, opened, writable);
        } catch (IOException | VirtualMediaException e) {
            opened.close();
            disconnect(false);
            throw e;
        }
        // A status that is not a warning is a refusal: the medium is closed and the session ends,
        // with no exception.
        if (remark != null && !remark.isWarning()) {
            opened.close();
            disconnect(false);
            return;
        }
        medium = opened;
        lent = object;
        ObjectRegistry.register(object, true);
        // Only a clean acceptance reports the lock state; a warning lends the medium without it.
        if (remark == null) {
            state.mediaEvents.notifyLockState(true);
        }
    }

    /**
     * Quits the session and gives the medium back; with notify the media event listeners hear
     * that it is out.
     */
    public synchronized void disconnect(boolean notify) {
        // quit comes before close, while the connection is still open.
        if (handler != null) {
            handler.quit();
            handler.close();
            handler = null;
        }
        if (medium != null) {
            medium.close();
            ObjectRegistry.register(lent, false);
            medium = null;
            lent = null;
            // Nothing is notified when no medium was lent.
            if (notify) {
                state.mediaEvents.notifyMediaChanged(true);
            }
        }
    }

    public synchronized boolean isConnected() {
        return handler != null;
    }
}
