package nn.pp.obmevex;

/**
 * Keys sent by a session and the hotkeys it detects.
 */
public interface KeyboardListener {

    /**
     * A press and a release are separate calls; pressed tells which.
     */
    public void keyboardEvent(int key, boolean pressed);

    public void hotkeyDetected(int key);

    public void ctrlAltReleaseDetected(boolean enabled);
}
