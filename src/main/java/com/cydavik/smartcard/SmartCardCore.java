package com.cydavik.smartcard;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import com.cydavik.smartcard.impl.crp.V01_00.CRPMessageHandlerV01_00;

import nn.pp.core.io.NotificationDispatcher;
import platform.core.NotificationListener;

/**
 * The smart card core of a console window: it lists the card readers of this machine and carries
 * the chosen one to the target through a CRP session with the device. The device's refusals and
 * quit, a lost session and the mount reach the notification listeners on the event thread.
 */
public class SmartCardCore {
    private final Logger logger;
    private final NotificationDispatcher notifications = new NotificationDispatcher();
    private volatile X509TrustManager trustManager;
    private volatile CRPMessageHandlerV01_00 session;

    /**
     * Package-private: cores come from SmartCardCoreFactory, which releases them on reset.
     */
    SmartCardCore(Logger logger) {
        this.logger = logger;
    }

    /**
     * Judges the device's certificate when the session is secure.
     */
    public void setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    /**
     * The names of the machine's card readers; none when it has no smart card service.
     */
    public List<String> getCardReaders() {
        List<String> names = new ArrayList<String>();
        try {
            for (CardTerminal terminal : TerminalFactory.getDefault().terminals().list()) {
                names.add(terminal.getName());
            }
        } catch (CardException e) {
            // The failure is logged and an empty list returned.
            logger.log(Level.INFO, "No card readers: " + e);
        }
        return names;
    }

    /**
     * Mounts the reader of the name on the device's port, logged in with the user and the
     * password or session; a reader mounted before is released first.
     */
    public void connect(String host, int port, boolean secure, String user, String secret, String reader) {
        // Ends any earlier session first, so this core carries one reader at a time.
        release();
        CRPMessageHandlerV01_00 s = new CRPMessageHandlerV01_00(logger, trustManager, notifications,
                TerminalFactory.getDefault().terminals().getTerminal(reader));
        // Published before start, so release can stop the mount while it is under way.
        session = s;
        // Returns at once; isConnected stays false until the device answers the mount.
        s.start(host, port, secure, user, secret);
    }

    /**
     * A card reader is mounted on the port.
     */
    public boolean isConnected() {
        // Read once, as release on another thread may clear session meanwhile.
        CRPMessageHandlerV01_00 s = session;
        return s != null && s.isMounted();
    }

    /**
     * Releases the mounted card reader, or stops the mount under way.
     */
    public void release() {
        CRPMessageHandlerV01_00 s = session;
        // Cleared first, so a second release finds null and does nothing.
        session = null;
        if (s != null) {
            s.quit();
        }
    }

    public void addNotificationListener(NotificationListener listener) {
        notifications.addListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener) {
        notifications.removeListener(listener);
    }
}
