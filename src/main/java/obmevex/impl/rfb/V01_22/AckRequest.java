/*
 * Sends an acknowledgement that carries only the type code 146, written into this message before
 * the whole message goes to the writer.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class AckRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeAck( MessageWriter out ) throws IOException {
        write( 146 );
        out.send( this );
    }
}
