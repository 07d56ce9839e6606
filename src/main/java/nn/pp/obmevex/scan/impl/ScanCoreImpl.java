/*
 * Builds a ScanSessionImpl for each overload, placing the given credentials in different slots of
 * its nine-argument constructor and filling the unused ones with null.
 */
package nn.pp.obmevex.scan.impl;

import nn.pp.obmevex.scan.ScanCore;
import nn.pp.obmevex.scan.ScanSession;

public class ScanCoreImpl implements ScanCore {

	@Override
	public ScanSession createSession(String serverHost, int serverPort, boolean serverSecured, String token)
	{
		// The token goes in the fifth slot.
		return new ScanSessionImpl(serverHost, serverPort, serverSecured, null, token, null, null, null, null);
	}

	@Override
	public ScanSession createSession(String serverHost, int serverPort, boolean serverSecured, String token, String user,
			String password)
	{
		// Here the token goes in the fourth slot, not the fifth, and user and password fill the
		// last two slots.
		return new ScanSessionImpl(serverHost, serverPort, serverSecured, token, null, null, null, user, password);
	}

	@Override
	public ScanSession createSession(String serverHost, int serverPort, boolean serverSecured, String user, String password)
	{
		// User and password fill the sixth and seventh slots.
		return new ScanSessionImpl(serverHost, serverPort, serverSecured, null, null, user, password, null, null);
	}

}
