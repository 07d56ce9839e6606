package platform.core;

import java.nio.charset.Charset;

public class Encoding {
    private Encoding() {
    }

    public static Charset charset() {
        return Messages.getCharset();
    }
}
