package nn.pp.obmevex;

/**
 * The device's description that a device helper is updated with; the helpers use it as a type
 * only.
 */
public class DeviceInfo {
}
