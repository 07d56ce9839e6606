package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class ResolutionReply extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readRect( DataInput in ) throws IOException {
        // The rectangle arrives as four 32-bit ints in this order: width, height, left, top.
        width = in.readInt();
        height = in.readInt();
        left = in.readInt();
        top = in.readInt();
        // A 16-bit unsigned flags field follows the rectangle, so its range is 0 to 65535.
        flags = in.readUnsignedShort();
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
