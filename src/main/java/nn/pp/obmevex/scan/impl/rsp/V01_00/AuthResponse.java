/*
 * Parses an authentication result from the input in a fixed order: one status byte, then a
 * reserved field skipped through DataInput, then an int detail. The no-argument instance holds -1
 * for both values and serves to call read, which returns a new filled instance.
 */
package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.Response;

public class AuthResponse implements Response
{
    private final int status;
    private final int detail;

    public AuthResponse()
    {
        this(-1, -1);
    }

    private AuthResponse(final int status, final int detail)
    {
        this.status = status;
        this.detail = detail;
    }

    @Override
    public AuthResponse read(final DataInput input) throws IOException, ScanException
    {
        // Masking keeps the low eight bits, giving a status from 0 to 255; for example, -128
        // becomes 128.
        final int status = input.read() & 0xFF;
        input.skipReserved();
        final int detail = input.readInt();
        final AuthResponse authResponse = new AuthResponse(status, detail);
        return authResponse;
    }

    @Override
    public void accept(final ResponseVisitor commandVisitor)
    {
        commandVisitor.visitAuthResponse(this);
    }

    public int getStatus()
    {
        return status;
    }

    public int getDetail()
    {
        return detail;
    }
}
