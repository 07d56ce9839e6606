package nn.pp.obmevex.scan.impl.rsp;

import java.io.IOException;

import nn.pp.obmevex.scan.ScanException;

/**
 * A message that hands itself to the visitor's method of its own type.
 */
public interface SupportsVisitor<V>
{
    /**
     * Implementations call the visit overload of their own type, so the visitor needs no casts.
     */
    void accept(V visitor) throws IOException, ScanException;
}
