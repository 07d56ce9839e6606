package nn.pp.common.ui.helpers;

public interface MacroHelper {
    /**
     * Implementations decide how the given message text is displayed.
     */
    void showMessage(final String s);

    /**
     * Takes the keys of a macro string ("p N&&r N&&s N").
     */
    void loadSequence(String sequence);
}
