package app.quavatec;

import java.io.IOException;

import javax.net.ssl.X509TrustManager;

import platform.core.NotificationListener;

/**
 * Audio core basic interface class
 */
public interface QuavaTec {
	/**
	 * Default retry delay for a caller to pass as retryTime to the connect methods.
	 */
	final static int DEFAULT_RETRY_DELAY = 120;
	/**
	 * Default for the timeOut parameter of the connect methods.
	 */
	final static int DEFAULT_TIMEOUT = 120;
	/**
	 * Upper limits and the starting volume shared by the implementations.
	 */
	final static int MAX_BUFFER_SIZE = 400;
	final static int MAX_QUEUE_SIZE = 400;
	final static int DEFAULT_VOLUME = 40;

    /**
     * Terminates the audio core and releases all associated resources
     */
    void release();

    /**
     * Set (custom) X509 trust manager to be used when verifying server identity.
     *
     * @param trustManager Trust manager implementation
     */
    void setTrustManager(X509TrustManager trustManager);

    /**
     * Connects the audio core with the given parameters
     */
    void connect(String host, int port, boolean secure, String user, int timeOut, int retryTime, AudioDevice playback,
                 PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat, String codec, String token)
            throws IOException, AudioException;

    /**
     * Same parameters as connect plus an extra string passed with the connection.
     */
    void connectWithExtra(String host, int port, boolean secure, String user, int timeOut, int retryTime,
                          AudioDevice playback, PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat,
                          String codec, String token, String extra) throws IOException, AudioException;

    /**
     * Takes an extension string in place of the codec and token.
     */
    void connectSimple(String host, int port, boolean secure, String user, int timeOut, int retryTime,
                       AudioDevice playback, PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat,
                       String extension) throws IOException, AudioException;

    void open();

    void setBalance(int balance) throws IOException;

    int getVolume();

    void setVolume(int volume) throws IOException;

    int getStatus();

    /**
     * Notification listeners and audio event listeners are separate lists; adding one kind does
     * not register the other.
     */
    void addNotificationListener(NotificationListener nl);
    void removeNotificationListener(NotificationListener nl);
    void addEventListener(AudioEventListener listener);
    void removeEventListener(AudioEventListener listener);
}
