package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class ModeRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeMode( MessageWriter out, int width, int height, int left, int top, boolean resizeDesktop )
        throws IOException
    {
        // The layout is type 3, a resize flag of 1 or 0, then width, height, left and top as
        // 16-bit values.
        write( 3 );
        write( resizeDesktop? 1 : 0 );
        putShort(width);
        putShort(height);
        putShort(left);
        putShort(top);
        out.send( this );
    }
}
