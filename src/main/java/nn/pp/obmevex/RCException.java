package nn.pp.obmevex;

/**
 * Raised when the remote console session or its protocol fails.
 */
public class RCException extends Exception {

    public RCException(String message) {
        // Only the message is kept; no cause is chained to the exception.
        super(message);
    }
}
