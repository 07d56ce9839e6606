/*
 * Holds an id, name, description and selected flag, read through the IUsbProfile getters and
 * changed by setters; equals compares all four fields and treats null strings as comparable
 * values.
 */
package nn.pp.obmevex;

import java.util.Objects;

public class UsbProfileItem implements IUsbProfile {
    private int id;
    private String name;
    private String description;
    private boolean selected;

    public UsbProfileItem(int id, String name, String description, boolean selected) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.selected = selected;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        // Only UsbProfileItem instances, including subclasses, can compare equal; another
        // IUsbProfile with the same values returns false.
        if (o instanceof UsbProfileItem) {
            boolean result = false;
            UsbProfileItem s = (UsbProfileItem)o;
            result = s.id == this.id;
            // Chaining with && skips the later string checks once an earlier field differs.
            result = result && stringsEqual(s.name, this.name);
            result = result && stringsEqual(s.description, this.description);
            result = result && s.selected == this.selected;
            return result;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // from the same fields as equals, so equal items hash alike
        return Objects.hash(id, name, description, selected);
    }

    /**
     * Two nulls match, and one null against a string does not; otherwise String.equals decides.
     */
    private boolean stringsEqual(String a, String b) {
        if (a == null && b == null) {
            return true;
        }

        if (b != null) {
            return b.equals(a);
        }

        // Reached only when b is null and a is not, because two nulls returned earlier, so this
        // yields false.
        return a.equals(b);
    }

    @Override
    public String toString() {
        // For id 3, name "Mouse" and selected true this gives "3:Mouse: (selected)"; the
        // description is left out.
        return id + ":" + name + ":" + ((selected) ? " (selected)" : " (not selected)");
    }
}
