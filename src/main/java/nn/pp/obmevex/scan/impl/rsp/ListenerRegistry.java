package nn.pp.obmevex.scan.impl.rsp;

import java.util.Set;

/**
 * The listeners of a scan session, by the listener type they implement.
 */
public interface ListenerRegistry
{
    <T> Set<T> get(Class<T> type);
}
