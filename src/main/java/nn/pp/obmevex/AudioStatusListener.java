package nn.pp.obmevex;

/**
 * Whether the port offers audio.
 */
public interface AudioStatusListener {

    /**
     * True when the device offers audio on this port.
     */
    public void audioSupportChanged(boolean supported);
}
