// Stand-in for the device's HTTPS side on its one port: a client that opens with a TLS hello gets a
// TLS socket with a key made when the first such client comes, or when a trust store of its
// certificate is written; over it an HTTP request is answered with the device's page of parameters
// (its SSL setting), anything else goes on to the device's services inside TLS.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class HttpsStandIn {

    /** The first byte of a TLS hello. */
    static final int HANDSHAKE = 0x16;

    private final KvmDeviceStandIn device;
    private SSLContext context;
    /** The certificate of the key, for a client's trust store. */
    private Certificate certificate;
    /** The value of the page's SSL parameter: "force" asks for the KVM session over TLS. */
    volatile String ssl = System.getProperty("device.ssl", "no");

    HttpsStandIn(KvmDeviceStandIn device) {
        this.device = device;
    }

    /**
     * The server side of TLS over the client's socket, whose first byte (the hello's) was read.
     */
    Socket open(Socket socket) throws IOException {
        return context().getSocketFactory().createSocket(socket, new ByteArrayInputStream(new byte[] { HANDSHAKE }),
                true);
    }

    /**
     * Writes the certificate into a trust store file (JKS) that a client can take as its
     * javax.net.ssl.trustStore; the key is made now if it was not yet.
     */
    void writeTrustStore(File file) throws IOException {
        context();
        try (OutputStream o = new FileOutputStream(file)) {
            KeyStore trust = KeyStore.getInstance("JKS");
            trust.load(null, null);
            trust.setCertificateEntry("device", certificate);
            trust.store(o, "changeit".toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Answers one request with the page, to the Basic authorization of the device's RDM session
     * (its id and key, without their quotes) only.
     */
    void page(InputStream in, OutputStream o) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String request = String.valueOf(reader.readLine());
        String authorization = null;
        for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            if (line.regionMatches(true, 0, "Authorization: Basic ", 0, 21)) {
                authorization = new String(Base64.getDecoder().decode(line.substring(21).trim()), "ISO-8859-1");
            }
        }
        String session = device.getSession();
        boolean ok = session != null && session.replace("\"", "").equals(authorization);
        String body = ok ? "<param name=\"SSL\" value=\"" + ssl + "\">\n" : "";
        device.print("https " + request + (ok ? " SSL " + ssl : " refused"));
        o.write(((ok ? "HTTP/1.1 200 OK" : "HTTP/1.1 401 Unauthorized") + "\r\nContent-Type: text/html\r\nContent-Length: "
                + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes("ISO-8859-1"));
        o.flush();
    }

    /**
     * The key and certificate for 127.0.0.1 (as name and address), made with the JDK's keytool into
     * a file that is deleted once read.
     */
    private synchronized SSLContext context() throws IOException {
        if (context == null) {
            File store = new File(System.getProperty("java.io.tmpdir"), "device-" + UUID.randomUUID() + ".p12");
            String password = UUID.randomUUID().toString();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "device", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", password)
                        .redirectErrorStream(true).start();
                keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
                keytool.waitFor();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream file = new FileInputStream(store)) {
                    keys.load(file, password.toCharArray());
                }
                certificate = keys.getCertificate("device");
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, password.toCharArray());
                context = SSLContext.getInstance("TLS");
                context.init(managers.getKeyManagers(), null, null);
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            } finally {
                store.delete();
            }
        }
        return context;
    }
}
