package nn.pp.obmevex.scan.impl.rsp;

import platform.core.CoreError;
import platform.core.Messages;

/**
 * What the scan session tells its notification listeners: the device's code for a refused log-in,
 * the end of the scan or the device's quit, or the client's own code for a message out of turn.
 */
public class ResponseEvent extends CoreError
{
    private final boolean error;
    private final String text;

    public ResponseEvent(final int code)
    {
        // Category 1 is used when only a code is given.
        this(1, code);
    }

    public ResponseEvent(final int category, final int code)
    {
        super(category, code);
        // super is named so that CoreError's own answer is taken; this class's override would read
        // the field before it is set.
        this.error = super.isError();
        this.text = null;
    }

    public ResponseEvent(final int category, final int code, final boolean error, final String text)
    {
        super(category, code);
        this.error = error;
        this.text = text;
    }

    @Override
    public boolean isError()
    {
        return error;
    }

    @Override
    public String getMessage()
    {
        return text != null ? text : Messages.get("Unknown error");
    }

    @Override
    public String toString()
    {
        // The code is shown in hex; for example, code 255 appears as ff.
        return "Scan session event " + Integer.toHexString(code) + (text != null ? ": " + text : "");
    }
}
