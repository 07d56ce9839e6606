package nn.pp.core.pdu;

/**
 * The message sender under this name; see nn.pp.core.io.Session.
 */
public interface PduSink extends nn.pp.core.io.MessageWriter
{
}
