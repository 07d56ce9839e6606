package nn.pp.obmevex;

/**
 * A remote ISO image on a file server: offered by the device, asked to be mounted, or the device's
 * answer to a mount request.
 */
public interface IVMMountRequestResponse {

    /**
     * For a mount answer MountResult leaves user, password, host and image null.
     */
    public String getUser();

    public String getPassword();

    public String getHost();

    public String getImage();

    /**
     * 1 mounts, 0 unmounts.
     */
    public int getOption();

    /**
     * The virtual media drive slot.
     */
    public int getIndex();

    /**
     * The device's notification code for a mount answer.
     */
    public int getRetCode();
}
