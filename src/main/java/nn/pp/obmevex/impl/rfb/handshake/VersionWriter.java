package nn.pp.obmevex.impl.rfb.handshake;

import nn.pp.obmevex.impl.rfb.version.VersionRequest;

/**
 * The client's hello under the name 01.27 uses.
 */
public class VersionWriter extends VersionRequest {
}
