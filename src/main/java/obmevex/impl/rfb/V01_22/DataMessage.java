/*
 * Reads a short binary payload with a one-byte length prefix into the public data field.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class DataMessage extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readData( DataInput in, boolean extendedSent ) throws IOException {
        // When extendedSent is false, the message's leading byte is still unread and is consumed
        // here.
        if( !extendedSent ) in.readUnsignedByte();
        // The length is 0–255. Zero leaves data null rather than an empty array, so readers of
        // data must check for null.
        int len = in.readUnsignedByte();
        if( len>0 ) {
            data = new byte[ len ];
            in.readFully( data );
        } else {
            data = null;
        }
    }
    
    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    /**
     * Данные
     */
    public byte[] data;
}
