/*
 * A scan session started over an array of targets with a scan and a notification listener, and
 * stopped; both listeners can also be set separately.
 */
package nn.pp.obmevex.scan;

import java.io.IOException;

import platform.core.NotificationListener;

public interface ScanSession {
	
	void start(String[] targets, ScanListener listener, NotificationListener nListener) throws ScanException, IOException;
	
	void stop();
	
	void setNotificationListener(NotificationListener nListener);
	
	void setScanListener(ScanListener listener);
}
