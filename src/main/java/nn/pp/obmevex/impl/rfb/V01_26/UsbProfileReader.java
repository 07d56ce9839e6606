package nn.pp.obmevex.impl.rfb.V01_26;

/**
 * The USB profile list reader under the name 01.27 and 01.28 use.
 */
public class UsbProfileReader extends MountListReader {
}
