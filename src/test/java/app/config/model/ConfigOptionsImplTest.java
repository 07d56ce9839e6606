/*
 * Checks that options set and saved by one ConfigOptionsImpl come back in a new instance that
 * calls initialize(), and that defaults hold: the thumbnail size is 160x120 before any change, and
 * the split orientation, never set, is vertical. user.home points at a temporary directory for the
 * duration, so whatever save() writes lands there and not in the real home.
 */
package app.config.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigOptionsImplTest {

    @Test
    void optionsSetAndSavedComeBackInAFreshInstance(@TempDir Path home) {
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            ConfigOptions options = new ConfigOptionsImpl();
            options.load();
            assertEquals("160x120", options.getThumbnailSize());
            options.setThumbnailSize("320x240");
            options.setScanInterval(3);
            options.setFullScreen(true);
            options.setHost("kvm.example");
            options.save();

            ConfigOptions fresh = new ConfigOptionsImpl();
            fresh.initialize();
            assertEquals("320x240", fresh.getThumbnailSize());
            assertEquals(3, fresh.getScanInterval());
            assertTrue(fresh.isFullScreen());
            assertEquals("kvm.example", fresh.getHost());
            assertEquals("vertical", fresh.getSplitOrientation());
        } finally {
            // Restored in finally so later tests in the same JVM see the real home even when an
            // assertion fails.
            System.setProperty("user.home", oldHome);
        }
    }
}
