package obmevex.impl.rfb.V01_22;

import nn.pp.obmevex.impl.rfb.V01_21.ValueReader;

/**
 * The authentication flags message of 01.21 under the name 01.22 uses.
 */
public class InitResponse extends ValueReader {
}
