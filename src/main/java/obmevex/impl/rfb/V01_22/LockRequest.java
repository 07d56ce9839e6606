/*
 * Reads and writes the lock-state message. Reading drops the leading byte when it is still unread,
 * then three bytes, then takes the state as an unsigned 16-bit value. Writing sends type 148,
 * three zero values and the state.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;

public class LockRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readLock( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        in.readByte();
        in.readByte();
        in.readByte();
        // After a read, lockState is in 0–65535. writeLock sends its argument via putInt and never
        // sets this field, so only readLock updates it.
        lockState = in.readUnsignedShort();
    }
    
    public void writeLock( MessageWriter out, int lockState ) throws IOException {
        write( 148 );
        write( 0 );
        write( 0 );
        write( 0 );
        putInt(lockState);
        out.send( this );
    }

    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public int lockState;
}
