package nn.pp.common;

/**
 * The name the applet implements {@link ConnectionHandler} under.
 */
public interface ConnectionCallbacks extends ConnectionHandler {
}
