package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class AuthRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeAuth( MessageWriter out, String user, int scheme, int flags )
        throws IOException
    {
        write( 32 );
        write( scheme );
        // The length counts the terminating zero, so "admin" gives 6. ISO-8859-1 encodes one byte
        // per char, so this count matches the bytes written.
        write( user.length()+1 );
        write( 0 ); // padding
        putInt(flags);
        byte[] nameBytes = user.getBytes( "ISO-8859-1" );
        write( nameBytes );
        write( 0 ); // terminating zero
        out.send( this );
    }
}
