package nn.pp.ext.macro;

import app.config.store.Binding;

/**
 * A keyboard macro: its name, its key sequence ("p N&&r N") as the value and its hotkey digit as
 * the code.
 */
public interface IMacro extends Binding {
}
