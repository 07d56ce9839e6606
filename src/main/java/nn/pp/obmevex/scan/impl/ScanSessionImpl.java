package nn.pp.obmevex.scan.impl;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import app.gui.TrustAllManager;
import nn.pp.core.io.NotificationDispatcher;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.ScanListener;
import nn.pp.obmevex.scan.ScanSession;
import nn.pp.obmevex.scan.impl.commands.ListCommand;
import nn.pp.obmevex.scan.impl.commands.PairCommand;
import nn.pp.obmevex.scan.impl.commands.TargetCommand;
import nn.pp.obmevex.scan.impl.commands.TextCommand;
import nn.pp.obmevex.scan.impl.rsp.ListenerRegistry;
import nn.pp.obmevex.scan.impl.rsp.V01_00.RspConnection;
import platform.core.INotificationEvent;
import platform.core.NotificationListener;

/**
 * A scan session on the device's port: it logs in with the credentials it was made with (user and
 * password, else the session, else a challenge answered with the challenge token), asks the device
 * to scan the targets, and passes the device's progress and notifications to the listeners on the
 * event thread.
 */
class ScanSessionImpl implements ScanSession, ListenerRegistry {

	private final String host;
	private final int port;
	private final boolean secured;
	private final String challengeToken;
	private final String token;
	private final String user;
	private final String password;
	private final ScanListenerDispatcher scanDispatcher = new ScanListenerDispatcher();
	private final NotificationDispatcher notificationDispatcher = new NotificationDispatcher();
	/**
	 * get hands out this forwarder and the scan dispatcher rather than the listeners themselves,
	 * so a listener set later still receives.
	 */
	private final NotificationListener notifications = new NotificationListener() {
		@Override
		public void textNotification(String text) {
			notificationDispatcher.dispatchText(text);
		}

		@Override
		public void receivedNotification(INotificationEvent event) {
			notificationDispatcher.dispatchEvent(event);
		}
	};
	private ScanListener scanListener;
	private NotificationListener notificationListener;
	private RspConnection connection;

	/**
	 * The user and password that come with a challenge token name who holds it; the device knows
	 * them by the token, so they stay here.
	 */
	ScanSessionImpl(String host, int port, boolean secured, String challengeToken, String token, String user,
			String password, String tokenUser, String tokenPassword) {
		this.host = host;
		this.port = port;
		this.secured = secured;
		this.challengeToken = challengeToken;
		this.token = token;
		this.user = user;
		this.password = password;
	}

	@Override
	public void start(String[] targets, ScanListener listener, NotificationListener nListener)
			throws ScanException, IOException {
		// The listeners are set before connecting, so a failure the connection reports already
		// reaches them.
		setScanListener(listener);
		setNotificationListener(nListener);
		connection = new RspConnection(RemoteConsoleLogger.getInstance().getLogger(), new TrustAllManager(), this);
		try {
			connection.open(host, port, secured);
			// User and password win only when both are set; otherwise the token is used, otherwise
			// the challenge log-in.
			if (user != null && password != null) {
				connection.execute(new PairCommand(user, password));
			} else if (token != null) {
				connection.execute(new TextCommand(token));
			} else {
				connection.execute(new TargetCommand(challengeToken));
			}
			connection.execute(new ListCommand(targets));
		} catch (IOException | ScanException e) {
			connection.close();
			throw e;
		}
		// Reading starts only after the log-in and scan request are out; the device's answers wait
		// on the socket until then.
		connection.startReading();
	}

	/**
	 * Tells the device the client quits and closes; a second call does nothing.
	 */
	@Override
	public synchronized void stop() {
		if (connection != null) {
			connection.quit();
			connection = null;
		}
	}

	@Override
	public synchronized void setNotificationListener(NotificationListener nListener) {
		// The previous listener is removed, so only the last one set receives.
		notificationDispatcher.removeListener(notificationListener);
		notificationListener = nListener;
		notificationDispatcher.addListener(nListener);
	}

	@Override
	public synchronized void setScanListener(ScanListener listener) {
		scanDispatcher.removeListener(scanListener);
		scanListener = listener;
		scanDispatcher.addListener(listener);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Set<T> get(Class<T> type) {
		if (type == ScanListener.class) {
			return (Set<T>) Collections.singleton(scanDispatcher);
		}
		if (type == NotificationListener.class) {
			return (Set<T>) Collections.singleton(notifications);
		}
		// Any other listener type gets an empty set.
		return Collections.emptySet();
	}
}
