package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.Response;

/**
 * Status byte, progress byte, reserved field, then a 4-byte payload: a non-zero status reports the
 * scan's progress in percent, status 0 ends the scan with the payload as its code.
 */
public class ScanResponse implements Response
{
    private final int status;
    private final int progress;
    private final int payload;

    public ScanResponse()
    {
        // -1 in every field marks the reader instance, which holds no message read.
        this(-1, -1, -1);
    }

    private ScanResponse(final int status, final int progress, final int payload)
    {
        this.status = status;
        this.progress = progress;
        this.payload = payload;
    }

    @Override
    public ScanResponse read(final DataInput input) throws IOException, ScanException
    {
        // The mask keeps status and progress in the range 0 to 255.
        final int status = input.read() & 0xFF;
        final int progress = input.read() & 0xFF;
        input.skipReserved();
        // A new instance is returned, so the reader instance stays unchanged and can be used
        // again.
        return new ScanResponse(status, progress, input.readInt());
    }

    @Override
    public void accept(final ResponseVisitor visitor)
    {
        visitor.visit(this);
    }

    public int getStatus()
    {
        return status;
    }

    public int getProgress()
    {
        return progress;
    }

    public int getPayload()
    {
        return payload;
    }
}
