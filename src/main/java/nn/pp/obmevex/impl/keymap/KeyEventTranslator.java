package nn.pp.obmevex.impl.keymap;

import java.awt.event.KeyEvent;

public class KeyEventTranslator extends JapaneseKeyMap
{
    /**
     * Starts from the result of JapaneseKeyMap and overrides it for two key codes only.
     */
    @Override
    public int translateEvent(KeyEvent ev)
    {
        int kc = super.translateEvent(ev);

        switch (ev.getKeyCode())
        {
            // The code is changed only when the backslash key types '_'. Otherwise the code from
            // the parent class stays.
            case KeyEvent.VK_BACK_SLASH:
                // the backslash key typing '_'
                if (ev.getKeyChar() == '_')
                    kc = 0x72;
                break;
            // The key code 0xf0 maps to 0x1c on press and on release. Any other event ID keeps
            // the parent code.
            case KeyEvent.VK_ALPHANUMERIC:
                if (ev.getID() == KeyEvent.KEY_PRESSED)
                    kc = 0x1c;
                else if (ev.getID() == KeyEvent.KEY_RELEASED)
                    kc = 0x1c;
                break;
        }

        return kc;
    }
}
