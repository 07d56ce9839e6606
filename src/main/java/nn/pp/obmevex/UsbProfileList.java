package nn.pp.obmevex;

import java.util.List;
import java.util.Vector;

/**
 * The device's list of USB profiles with the active and the preferred one.
 */
public class UsbProfileList {
    /**
     * Profiles stay in the order they were added.
     */
    private final List<IUsbProfile> profiles = new Vector<IUsbProfile>();
    private IUsbProfile active;
    private IUsbProfile preferred;
    // No reader sets these: the profile list message carries no result, so it reads as success.
    private int resultCode;
    private String message;

    /**
     * The item comes with its active flag in the selected field; that flag marks the active
     * profile and is then replaced by the selected flag. The persistent profile is the preferred
     * one.
     */
    public void add(UsbProfileItem item, boolean selected, boolean persistent) {
        // The flag is read before setSelected below overwrites it; swapping the two steps would
        // mark the selected profile as active.
        if (item.isSelected()) {
            active = item;
        }
        item.setSelected(selected);
        // If several items are persistent or active, the last one added wins; if none is, the
        // getter returns null.
        if (persistent) {
            preferred = item;
        }
        profiles.add(item);
    }

    public List<IUsbProfile> getProfiles() {
        // The live list is returned, not a copy, so callers see later additions.
        return profiles;
    }

    public IUsbProfile getActive() {
        return active;
    }

    public IUsbProfile getPreferred() {
        return preferred;
    }

    /**
     * Negative on failure.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
