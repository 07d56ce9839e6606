/*
 * Consumes a settings reply from the stream: the optional leading byte, one dropped byte, a length
 * from readLength, then that many bytes through readSized.
 */
package obmevex.impl.rfb.V01_22;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class SettingsReply extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readBytes( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        in.readByte();
        int len = in.readLength();
        byte[] strBytes = readSized( in, len );
    }

    /**
     * Reads len bytes in chunks of at most 4096, so the buffer grows only as data arrives. A
     * negative len throws IOException, and zero returns an empty array.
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

}
