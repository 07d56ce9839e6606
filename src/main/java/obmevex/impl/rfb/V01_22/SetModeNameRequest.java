package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class SetModeNameRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeModeName( MessageWriter out, String name, int mode, int value )
        throws IOException
    {
        write( 32 );
        write( mode );
        // The length includes the terminating zero written after the name. Example: "abc" is sent
        // as length 4.
        write( name.length()+1 );
        write( 0 ); // padding
        putInt(value);
        byte[] nameBytes = name.getBytes( "ISO-8859-1" );
        write( nameBytes );
        write( 0 ); // terminating zero
        out.send( this );
    }
}
