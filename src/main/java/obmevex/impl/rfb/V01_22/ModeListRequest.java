/*
 * Sends type 2 with a list of mode indexes: a zero value, the count via putShort, then each index
 * via putInt.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class ModeListRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeIndexes( MessageWriter out, int[] indexes ) throws IOException {
        write( 2 );
        write( 0 );
        // An empty array sends count 0 and no entries. For example, {3, 7} sends 2, then 3 and 7.
        putShort(indexes.length);
        for( int ii=0; ii<indexes.length; ++ii ) {
            putInt(indexes[ii]);
        }
        out.send( this );
    }
}
