package platform.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the text shown for an English key from the catalogue of the chosen language. A key the
 * catalogue lacks, and every key of a language without a catalogue, comes back as it is.
 */
public class Messages {
    private static final String CATALOGUE = "platform.core.messages";

    /**
     * volatile so a language set on one thread is seen on others.
     */
    private static volatile ResourceBundle catalogue;

    private Messages() {
    }

    /**
     * Takes en, zhs, zht or ja.
     */
    public static void setLanguage(String language) {
        try {
            // The no-fallback control keeps the JVM's default locale out of the lookup, so the
            // result does not depend on the machine's language.
            catalogue = ResourceBundle.getBundle(CATALOGUE, new Locale(language),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        } catch (MissingResourceException e) {
            catalogue = null;
        }
    }

    public static String get(String key) {
        // Read once so that a concurrent setLanguage cannot change the catalogue between the check
        // and the lookup.
        ResourceBundle c = catalogue;
        return c != null && c.containsKey(key) ? c.getString(key) : key;
    }

    /**
     * The charset of the strings the device sends, which writes them one byte a character.
     */
    public static Charset getCharset() {
        return StandardCharsets.ISO_8859_1;
    }
}
