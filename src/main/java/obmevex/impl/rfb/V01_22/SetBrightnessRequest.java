/*
 * Sends a brightness message: type code 134 followed by the brightness value written through
 * write, after which the writer sends it.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class SetBrightnessRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeBrightness( MessageWriter out, int brightness )
        throws IOException
    {
        write( 134 );
        write( brightness );
        out.send( this );
    }
}
