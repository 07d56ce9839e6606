package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class FbUpdateRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeFbUpdate( MessageWriter out, int x, int y, int width, int height, boolean incremental )
        throws IOException
    {
        // The layout is type 3, an incremental flag of 1 or 0, then x, y, width and height as
        // 16-bit values.
        write( 3 );
        // 1 asks only for what changed since the last update; 0 asks for the whole area.
        write( incremental? 1 : 0 );
        putShort(x);
        putShort(y);
        putShort(width);
        putShort(height);
        out.send( this );
    }
}
