/*
 * Sends a level message: type code 151 followed by the level value written through write, after
 * which the writer sends it.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class SetLevelRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeLevel( MessageWriter out, int level ) throws IOException {
        write( 151 );
        write(level);
        out.send( this );
    }
}
