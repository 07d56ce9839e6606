package platform.core;

import java.awt.Dimension;

public class ImageScaler {
    private ImageScaler() {
    }

    /**
     * The largest size of the image's proportions that fits the box.
     */
    public static Dimension scale(Dimension box, Dimension image) {
        double factor = Math.min((double) box.width / image.width, (double) box.height / image.height);
        return new Dimension((int) (image.width * factor), (int) (image.height * factor));
    }

    /**
     * The client version the launch parameters give for this session.
     */
    public static String getVersion(String sessionId, String versionInfo) {
        return versionInfo;
    }

    /**
     * host:port for a URL, with an IPv6 address in brackets.
     */
    public static String formatHostAndPort(String host, int port) {
        if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        return host + ":" + port;
    }
}
