/*
 * Checks that after setLanguage("ja"), Messages.get hands back its key unchanged.
 */
package platform.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MessagesTest {

    @Test
    void aLanguageWithoutCatalogueGivesBackTheKey() {
        Messages.setLanguage("ja");
        assertEquals("Split Orientation", Messages.get("Split Orientation"));
    }
}
