package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

import platform.core.OsUtil;

public class AltGraphCaretKeyMap extends FrenchKeyMap {

    // On Linux, AltGr + ^ is translated to the tab key code
    @Override
    public int translateEvent(KeyEvent event) {
        // Applies only when all three hold: a '^' character, AltGr held, and Linux. Any other
        // event goes to the French translation unchanged.
        if (event.getKeyChar() == '^' && event.isAltGraphDown() && OsUtil.isLinux())
            return KeyEvent.VK_TAB;
        return super.translateEvent(event);
    }
}
