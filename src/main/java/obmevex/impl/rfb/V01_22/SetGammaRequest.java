/*
 * Reads and writes a gamma message. Reading drops the leading byte when it is still unread and
 * then three bytes, then takes gamma as an unsigned 16-bit value. Writing sends type 149, three
 * zero values and its argument via putInt.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class SetGammaRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readGamma( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        in.readByte();
        in.readByte();
        in.readByte();
        gamma = in.readUnsignedShort();
    }

    
    /**
     * The parameter named brightness is the value sent after the padding. The gamma field is set
     * only by readGamma, never here.
     */
    public void writeGamma( MessageWriter out, int brightness ) throws IOException {
        write( 149 );
        write( 0 ); // padding
        write( 0 ); // padding
        write( 0 ); // padding
        putInt(brightness);
        out.send( this );
    }

    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public int gamma;
}
