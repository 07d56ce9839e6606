package nn.pp.obmevex.impl.rfb.V01_21;

/**
 * The remote ISO mount result under the name 01.26 uses.
 */
public class MountStatusResponse extends MountResultReader {
}
