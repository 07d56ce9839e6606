package nn.pp.core.keys;

/**
 * Marks a table whose entries are the device's key numbers.
 */
public interface RemoteKeyCodes {
}
