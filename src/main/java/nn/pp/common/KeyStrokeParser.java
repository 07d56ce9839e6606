package nn.pp.common;

/**
 * The two keys the About dialog hands to AboutInfoLoader. They belong to the About data of the
 * product's package (its open source package list and licence), which this client does not have:
 * there are none.
 */
public class KeyStrokeParser {
    public static String getPrimaryKey() {
        return null;
    }

    public static String getSecondaryKey() {
        return null;
    }
}
