/*
 * Checks that RapError takes its severity and its quit flag from the code, the second constructor
 * argument, alone.
 */
package quavatec.impl.rap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import platform.core.INotificationEvent.Severity;

class RapErrorTest {

    @Test
    void severityAndQuitComeFromTheCode() {
        assertEquals(Severity.ERROR, new RapError(0, 0x90010003).getSeverityType());
        assertEquals(Severity.WARNING, new RapError(0, 0x11020009).getSeverityType());
        assertEquals(Severity.INFO, new RapError(0, 0x12010009).getSeverityType());
        // The first argument is 0 in every case, so only the code differs: 0x92020004 must quit
        // and 0x1202000B must not.
        assertTrue(new RapError(0, 0x92020004).isQuit());
        assertFalse(new RapError(0, 0x1202000B).isQuit());
    }
}
