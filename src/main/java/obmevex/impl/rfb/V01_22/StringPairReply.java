/*
 * Reads two length-prefixed strings. Both 32-bit lengths come first, then the first string's bytes
 * and then the second's, each collected through readSized and decoded into its public field.
 */
package obmevex.impl.rfb.V01_22;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class StringPairReply extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readStrings( DataInput in, boolean extendedSent )
        throws IOException
    {
        if( !extendedSent ) in.readUnsignedByte();
        in.readUnsignedByte();
        // Both lengths precede both bodies. For example, l1 3 and l2 0 read three body bytes and
        // leave secondString empty.
        int l1 = in.readInt();
        int l2 = in.readInt();
        byte[] s1 = readSized(in, l1);
        byte[] s2 = readSized(in, l2);
        
        // new String(byte[]) decodes with the platform default charset, so non-ASCII bytes can
        // give different text on different machines.
        firstString = new String(s1);
        secondString = new String(s2);
    }

    /**
     * Reads exactly len bytes, at most 4096 at a time, into a growing buffer. A negative length
     * throws IOException, and zero gives an empty array.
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
    
    public String firstString;
    public String secondString;
}
