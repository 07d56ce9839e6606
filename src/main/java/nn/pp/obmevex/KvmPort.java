package nn.pp.obmevex;

/**
 * A port as listed by the device.
 */
public interface KvmPort extends IKvmPort {
}
