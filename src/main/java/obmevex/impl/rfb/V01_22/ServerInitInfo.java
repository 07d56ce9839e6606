/*
 * Reads server init data: a flags byte, the pixel count as a 32-bit int, and two extra bytes only
 * when the lowest flag bit is set.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class ServerInitInfo extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readInfo( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        final byte flags = in.readByte();
        pixelCount = in.readInt();
        // Only bit 0 is tested. Flags 0x03 skip two bytes, 0x02 skip none, and all other bits are
        // ignored.
        if( (flags & 0x01)!=0 ) {
            in.skipByte();
            in.skipByte();
        }
    }

    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public int pixelCount;
}
