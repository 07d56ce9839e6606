/*
 * Error type for RAP that keeps a category and code from CoreError and builds its message text
 * from the code.
 */
package quavatec.impl.rap;

import platform.core.CoreError;
import platform.core.Messages;

public class RapError extends CoreError
{
    public RapError(int category, int code)
    {
        super(category, code);
    }
    
    @Override
    public CoreError clone()
    {
        // The copy stays a RapError, so it keeps this class's getMessage.
        return new RapError(category, code);
    }
    
    @Override
    public String getMessage()
    {
        return describeError(getErrorCode());
    }
    
    public static String describeError(int code)
    {
        // Every code reaches the default branch, so any code yields the same Unknown error text.
        switch(code)
        {
            default: return Messages.get("Unknown error");
        }
    }
}
