package app.gui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts any host name, whatever the certificate names.
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier {
    /**
     * Neither the host name nor the session's certificate names are looked at.
     */
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
