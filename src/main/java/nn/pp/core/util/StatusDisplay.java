package nn.pp.core.util;

/**
 * Shows a short status text to the user.
 */
public interface StatusDisplay
{
    void show(String text);
}
