package nn.pp.obmevex.impl.rfb.version;

/**
 * The client's hello under the name 01.28 uses.
 */
public class VersionNegotiator extends VersionRequest {
}
