/*
 * Entry point for creating scan sessions against a server host and port, with a flag for a secured
 * connection; the overloads differ only in credentials.
 */
package nn.pp.obmevex.scan;

public interface ScanCore {

	public final static String packageName="nn.pp.obmevex.scan";

	ScanSession createSession(String serverHost, int serverPort, boolean serverSecured, String token, String user, String password);

	ScanSession createSession(String serverHost, int serverPort, boolean serverSecured, String token);

	ScanSession createSession(String serverHost, int serverPort, boolean serverSecured, String user, String password);

}
