/*
 * Checked exception for virtual media failures that may carry a numeric error code. When a code is
 * set, getMessage and getLocalizedMessage both prefix the message with it in hexadecimal.
 */
package nn.pp.talretro;

public class VirtualMediaException extends Exception
{
    /**
     * -1 means that no code is set. Constructors without a code leave it at -1, and an explicit -1
     * is treated the same way.
     */
    private int errorCode = -1;

    public VirtualMediaException()
    {
        super();
    }

    public VirtualMediaException(final String message)
    {
        super(message);
    }

    public VirtualMediaException(final int errorCode, final String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public VirtualMediaException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public VirtualMediaException(final int errorCode, final String message, final Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public VirtualMediaException(final Throwable cause)
    {
        super(cause);
    }

    private String decorateMessage(final String message)
    {
        String result = message;
        if(errorCode != -1)
        {
            // Example: code 255 with message "busy" gives "[0xff]: busy". A negative code such as
            // -2 prints as fffffffe, and a null message becomes "[0xff]: null".
            result = "[0x" + Integer.toHexString(errorCode) + "]: " + result;
        }
        return result;
    }

    @Override
    public String getMessage()
    {
        return decorateMessage(super.getMessage());
    }

    @Override
    public String getLocalizedMessage()
    {
        return decorateMessage(super.getLocalizedMessage());
    }
}
