package nn.pp.obmevex;

/**
 * An entry of the device's remote ISO list.
 */
public interface VMMountRequestResponse extends IVMMountRequestResponse {
}
