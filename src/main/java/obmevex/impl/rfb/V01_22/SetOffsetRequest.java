/*
 * Sends an offset message with type 144, the X offset passed to write and the Y offset passed to
 * putShort, so the two offsets go through different write calls.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class SetOffsetRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeOffset( MessageWriter out, int xOffset, int yOffset ) throws IOException {
        write( 144 );
        write(xOffset);
        putShort(yOffset);
        out.send( this );
    }
    
}
