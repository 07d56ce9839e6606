package platform.core;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nn.pp.core.io.IpAddressParser;

public class ImageScaler {
    private ImageScaler() {
    }

    /**
     * The largest size of the image's proportions that fits the box.
     */
    public static Dimension scale(Dimension box, Dimension image) {
        // Example: a 1600x900 image in an 800x600 box gives factors 0.5 and 0.667, so 800x450;
        // smaller images are scaled up, and results round down.
        double factor = Math.min((double) box.width / image.width, (double) box.height / image.height);
        return new Dimension((int) (image.width * factor), (int) (image.height * factor));
    }

    /**
     * The client version the launch parameters give for this session, else this build's version.
     */
    public static String getVersion(String sessionId, String versionInfo) {
        // A version passed in always wins over the build file; a failed read of the file gives
        // null.
        if (versionInfo != null) {
            return versionInfo;
        }
        Properties build = new Properties();
        try (InputStream in = ImageScaler.class.getResourceAsStream("version.properties")) {
            build.load(in);
        } catch (IOException e) {
            return null;
        }
        return build.getProperty("version");
    }

    /**
     * host:port for a URL, with an IPv6 address in brackets.
     */
    public static String formatHostAndPort(String host, int port) {
        // Example: "::1" with port 80 becomes "[::1]:80".
        if (IpAddressParser.isIpv6(host)) {
            host = "[" + host + "]";
        }
        return host + ":" + port;
    }
}
