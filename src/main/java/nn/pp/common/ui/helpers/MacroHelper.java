package nn.pp.common.ui.helpers;

public interface MacroHelper {
    /**
     * Implementations decide how the given message text is displayed.
     */
    void showMessage(final String s);
}
