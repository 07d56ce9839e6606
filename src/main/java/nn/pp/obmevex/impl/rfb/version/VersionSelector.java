package nn.pp.obmevex.impl.rfb.version;

/**
 * The client's hello under the name 01.29 uses.
 */
public class VersionSelector extends VersionRequest {
}
