package nn.pp.obmevex;

import java.util.List;
import java.util.Locale;

/**
 * Keyboard data of a session: device macros, key mappings, LED state and Sun keyboard support.
 */
public interface KeyboardInfoListener {

    public void keyboardMacroListChanged(List<KeyboardMacro> macros);

    /**
     * ObmeVex reports the target layout's locale here, or Locale.ROOT when no layout is set.
     */
    public void softKeyboardMappingChanged(Locale layout);

    /**
     * ObmeVex reports the locale of the key map now in use.
     */
    public void localKeyboardMappingChanged(Locale layout);

    public void keyboardLedStateChanged(List<ObmeVex.KeyboardLed> ledState);

    public void sunKeyboardSupported(boolean supported);
}
