package nn.pp.obmevex.scan.impl.rsp;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.V01_00.ResponseVisitor;

/**
 * A message from the device: a reader instance reads the body that follows the type byte and
 * returns the message read, which then visits the session.
 */
public interface Response
{
    /**
     * Called on a reader instance; the returned object is the message read and may be a new
     * instance.
     */
    Response read(DataInput input) throws IOException, ScanException;

    void accept(ResponseVisitor visitor);
}
