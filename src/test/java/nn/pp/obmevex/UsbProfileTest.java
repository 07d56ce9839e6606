/*
 * Builds profile records in the byte layout that UsbProfileReader parses and checks how each
 * record's flag bits map to the list's active, preferred and selected profiles. It also checks
 * that UsbProfileItem equality holds for hash lookups. The first test writes a record count, then
 * three records through entry, and reads them back through DataInput.
 */
package nn.pp.obmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.impl.rfb.V01_26.UsbProfileReader;

class UsbProfileTest {

    /**
     * Writes one record in the order the reader expects: description length as a byte, name length
     * as an int, the flag byte, the id, then the description bytes and the name bytes. ISO-8859-1
     * keeps one byte per character, so the lengths match the bytes written; for example, "Kept"
     * gives a 12-byte description "Kept profile" and a name length of 4.
     */
    private static void entry(DataOutputStream out, int id, String name, int flags) throws IOException {
        byte[] description = (name + " profile").getBytes("ISO-8859-1");
        out.writeByte(description.length);
        out.writeInt(name.length());
        out.writeByte(flags);
        out.writeInt(id);
        out.write(description);
        out.writeBytes(name);
    }

    @Test
    void profileFlagsGiveActivePreferredAndSelectedProfiles() throws IOException {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(wire);
        // The leading count tells the reader how many records follow.
        out.writeInt(3);
        entry(out, 1, "Active", 0x01);
        // The combined bits make this entry both the preferred and the selected one, while 0x01
        // alone marks the active one and 0 gives no role.
        entry(out, 2, "Kept", 0x04 | 0x02);
        entry(out, 3, "Other", 0);

        UsbProfileReader reader = new UsbProfileReader();
        reader.readEntries(new DataInput(new ByteArrayInputStream(wire.toByteArray())), true);
        UsbProfileList list = reader.getEntries();

        List<IUsbProfile> profiles = list.getProfiles();
        assertEquals(3, profiles.size());
        // assertSame requires the roles to be the very objects held in the list.
        assertSame(profiles.get(0), list.getActive());
        assertSame(profiles.get(1), list.getPreferred());
        assertEquals("Kept profile", list.getPreferred().getDescription());
        assertFalse(profiles.get(0).isSelected());
        assertTrue(profiles.get(1).isSelected());
        assertFalse(profiles.get(2).isSelected());
    }

    @Test
    void equalProfilesAreFoundInAHashSet() {
        Set<UsbProfileItem> profiles = new HashSet<UsbProfileItem>();
        profiles.add(new UsbProfileItem(2, "Linux", "Linux profile", true));
        // The lookup uses a new, equal item, so it succeeds only if equals and hashCode agree for
        // items built from the same four values.
        assertTrue(profiles.contains(new UsbProfileItem(2, "Linux", "Linux profile", true)));
    }
}
