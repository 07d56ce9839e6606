package nn.pp.core.base;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Session;

/**
 * A TCP connection to the device, over TLS when asked, with its reader and wire writer.
 */
public class Connection {
	protected final Object connectionLock = new Object();
	protected final Logger logger;
	protected DataInput input;
	protected Session output;
	private final X509TrustManager trustManager;
	private Socket socket;

	public Connection(Logger logger, X509TrustManager trustManager) {
		this.logger = logger;
		this.trustManager = trustManager;
	}

	/**
	 * Opens the socket; with ssl the server's certificate is judged by the trust manager given
	 * to the constructor.
	 */
	public void connect(String host, int port, boolean ssl) throws IOException {
		Socket s;
		if (ssl) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers and random source take the JSSE defaults; only the server's
				// certificate is judged, by trustManager.
				context.init(null, new TrustManager[] { trustManager }, null);
				s = context.getSocketFactory().createSocket(host, port);
			} catch (GeneralSecurityException e) {
				// Context setup failures surface as IOException, the only checked failure
				// connect() declares.
				throw new IOException(e);
			}
		} else {
			s = new Socket(host, port);
		}
		// The socket is opened outside the lock, so a slow connect does not hold up close().
		synchronized (connectionLock) {
			socket = s;
			input = new DataInput(s.getInputStream());
			output = new Session(s.getOutputStream());
		}
	}

	/**
	 * The reader of the socket's input, once connected.
	 */
	public DataInput reader() {
		// Null until connect() succeeds; close() leaves it set.
		return input;
	}

	/**
	 * The wire writer of the socket's output, once connected.
	 */
	public Session writer() {
		return output;
	}

	/**
	 * Closes the socket; reads and writes on its streams then fail with an IOException.
	 */
	public void close() {
		synchronized (connectionLock) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					logger.log(Level.FINE, "close", e);
				}
			}
			// Cleared even when close threw, so a second close() does nothing.
			socket = null;
		}
	}
}
