package nn.pp.obmevex;

import app.config.store.Binding;

/**
 * A keyboard macro the device keeps for the port.
 */
public interface KeyboardMacro extends Binding {
}
