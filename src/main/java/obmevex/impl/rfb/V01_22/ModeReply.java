/*
 * Decodes a pixel-format reply into the mode field. After the optional leading byte and three
 * reserved bytes come bits per pixel, depth, two flag bytes, three 32-bit colour maxima, three
 * shift bytes and three more reserved bytes. PixelFormat.intern combines the ten values into the
 * result.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;
import obmevex.impl.rfb.PixelFormat;

public class ModeReply extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readModeReply( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        // The same three-byte reserved array is filled twice and its contents are never used; it
        // only sets the size of both skips.
        in.readFully(reserved);
        final int bpp = in.readUnsignedByte();
        final int depth = in.readUnsignedByte();
        // Any nonzero byte counts as true, not only 1.
        final boolean bigEndian = in.readUnsignedByte()!=0;
        final boolean trueColor = in.readUnsignedByte()!=0;
        
        // Each maximum is read as a full 32-bit int, while each shift after them is a single
        // unsigned byte.
        final int rMax = in.readInt();
        final int gMax = in.readInt();
        final int bMax = in.readInt();
        final int rShift = in.readUnsignedByte();
        final int gShift = in.readUnsignedByte();
        final int bShift = in.readUnsignedByte();
        
        in.readFully(reserved);
        
        mode = PixelFormat.intern(bpp, depth, bigEndian, trueColor, rMax, gMax, bMax, rShift, gShift, bShift);
    }

    //---------------------------------------------------------------------------//
    // Private data fields
    //---------------------------------------------------------------------------//
    
    private byte[] reserved = new byte[3];
    
    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public PixelFormat mode;
}
