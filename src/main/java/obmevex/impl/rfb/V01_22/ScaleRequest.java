/*
 * Sends a scale message: type code 145 followed by the scale value through write, after which the
 * writer sends it.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class ScaleRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeScale( MessageWriter out, int scale ) throws IOException {
        write( 145 );
        write(scale);
        out.send( this );
    }
    
}
