/*
 * Parses a quit message in a fixed order: a reserved field is skipped, one byte is read and
 * discarded, then an int reason is read. The no-argument instance holds -1 and serves to call
 * read.
 */
package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.Response;

public class QuitResponse implements Response
{
    private final int reason;

    public QuitResponse()
    {
        this(-1);
    }

    private QuitResponse(final int reason)
    {
        this.reason = reason;
    }

    @Override
    public QuitResponse read(final DataInput input) throws IOException, ScanException
    {
        input.skipReserved();
        input.read();

        final int reason = input.readInt();

        return new QuitResponse(reason);
    }

    @Override
    public void accept(final ResponseVisitor commandVisitor)
    {
         commandVisitor.visit(this);
    }

    public int getReason()
    {
        return reason;
    }
}
