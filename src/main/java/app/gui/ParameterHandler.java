package app.gui;

import nn.pp.common.ConnectionParameters;

/**
 * Interface for classes that parse and provide parameters.
 *
 */
public interface ParameterHandler {
    public boolean parseParameters();

    public ConnectionParameters getParameters();

    /**
     * Single-key lookup, alongside the full set from getParameters.
     */
    public String getParameter(String key);

    public void showParameterError(String message);
}
