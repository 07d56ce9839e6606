/*
 * Reads one named display mode: an enabled flag, the mode index, a name length, one ignored int
 * and two skipped bytes. The name bytes that follow are decoded with the charset from
 * Messages.getCharset().
 */
package obmevex.impl.rfb.V01_22;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class NamedModeReply extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readMode( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        // Only a byte equal to 1 sets enabled; 0, 2 or any other value leaves it false.
        enabled = ((byte)in.readUnsignedByte())==1;
        modeIndex = in.readInt();
        final int nameLen = in.readInt();
        in.readInt();
        in.skipByte(); 
        in.skipByte(); 
        byte[] strBytes = readSized(in, nameLen);
        
        modeName = new String( strBytes, Messages.getCharset() );
    }

    /**
     * Reads exactly len bytes in chunks of at most 4096, so a large length taken from the stream
     * grows the buffer only as data actually arrives. For example, 10000 reads 4096, 4096, then
     * 1808. A negative length throws IOException, and zero yields an empty array.
     */
    private static byte[] readSized( DataInput in, int len ) throws IOException {
        if( len<0 ) throw new IOException( "Invalid length: " + len );
        final byte[] chunk = new byte[ Math.min(len, 4096) ];
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream( chunk.length );
        int remaining = len;
        while( remaining>0 ) {
            final int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }
    
    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public String modeName;
    public int modeIndex;
    public boolean enabled;
    
}
