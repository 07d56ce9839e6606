package nn.pp.common;

/**
 * The type scan lists are declared with; every instance is a {@link ConnectionParameters}.
 */
public abstract class RemoteConsoleParameters {
}
