package nn.pp.obmevex;

/**
 * Remote ISO list entry, mount request or mount answer; each constructor fills the fields its
 * kind has and leaves the rest empty.
 */
public class MountResult implements VMMountRequestResponse {
    /**
     * Fields a constructor does not set stay 0 or null; a list entry has option, index and retCode
     * 0.
     */
    private int option;
    private int index;
    private int retCode;
    private String user;
    private String password;
    private String host;
    private String image;

    /**
     * An image the device offers.
     */
    public MountResult(String image, String host) {
        this.image = image;
        this.host = host;
    }

    /**
     * The device's answer to a mount request.
     */
    public MountResult(int option, int index, int retCode) {
        // An answer carries no server details, so user, password, host and image stay null.
        this.option = option;
        this.index = index;
        this.retCode = retCode;
    }

    /**
     * A mount request.
     */
    public MountResult(int option, int index, String user, String password, String host, String image) {
        // The password is kept as given, and getPassword and the copy constructor pass it on
        // unchanged.
        this.option = option;
        this.index = index;
        this.user = user;
        this.password = password;
        this.host = host;
        this.image = image;
    }

    /**
     * Copies all seven fields, so the copy keeps whatever kind the other was.
     */
    public MountResult(MountResult other) {
        this.option = other.option;
        this.index = other.index;
        this.retCode = other.retCode;
        this.user = other.user;
        this.password = other.password;
        this.host = other.host;
        this.image = other.image;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public int getOption() {
        return option;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getRetCode() {
        return retCode;
    }
}
