package nn.pp.core.io;

/**
 * The scan session's command sink; see Session.
 */
public interface DataSource extends MessageWriter
{
}
