package nn.pp.obmevex;

/**
 * A USB profile the device offers for a port.
 */
public interface IUsbProfile {

    /**
     * The id ObmeVex.setUsbProfile sends to select this profile.
     */
    public int getId();

    public String getName();

    public String getDescription();

    /**
     * Selected profiles are offered first; the others are kept apart.
     */
    public boolean isSelected();
}
