/*
 * Reads a screen rectangle as five 32-bit ints, in the order width, height, left, top and flags,
 * into public fields.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class ResolutionReply extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readRect( DataInput in ) throws IOException {
        // No extendedSent flag is taken and no leading byte is consumed here, so the caller must
        // leave the stream positioned at the width.
        width = in.readInt();
        height = in.readInt();
        left = in.readInt();
        top = in.readInt();
        // A 32-bit flags field follows the rectangle.
        flags = in.readInt();
    }
    
    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public int width;
    public int height;
    public int left;
    public int top;
    public int flags;
}
