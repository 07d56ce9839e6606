/*
 * Sends a name as type 33, the name's char count, then its ISO-8859-1 bytes with no terminating
 * zero. For example, "rack" sends 4 and then four bytes.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class SetNameRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeName( MessageWriter out, String name ) throws IOException {
        write( 33 );
        write( name.length() );
        write( name.getBytes("ISO-8859-1") );
        out.send( this );
    }
}
