package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.Response;

/**
 * The device asks whether the client is still there; the message has no body.
 */
public class PingRequest implements Response
{
    /**
     * No body follows the type byte, so nothing is read and the reader instance itself is the
     * message.
     */
    @Override
    public PingRequest read(final DataInput input) throws IOException, ScanException
    {
        return this;
    }

    @Override
    public void accept(final ResponseVisitor visitor)
    {
        visitor.visit(this);
    }
}
