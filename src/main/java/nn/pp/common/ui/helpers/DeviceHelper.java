/*
 * Declares updating from a DeviceInfo, reading a size and KeyCodes, and mapping modifiers, a
 * character and a key code to an int.
 */
package nn.pp.common.ui.helpers;

import app.config.store.KeyCodes;
import nn.pp.obmevex.DeviceInfo;

public interface DeviceHelper {
    void update(DeviceInfo deviceInfo);

    int getSize();

    KeyCodes getKeyCodes();

    int process(int modifiers, char unicode, int keyCode);
}
