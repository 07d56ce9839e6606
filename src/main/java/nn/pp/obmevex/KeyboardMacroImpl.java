package nn.pp.obmevex;

import app.config.store.KeyBinding;

/**
 * A device keyboard macro: name, key sequence and hotkey code.
 */
public class KeyboardMacroImpl extends KeyBinding implements KeyboardMacro {

    public KeyboardMacroImpl(KeyboardMacroImpl other) {
        // A new binding built from the other's name, value and code.
        super(other.getName(), other.getValue(), other.getCode());
    }
}
