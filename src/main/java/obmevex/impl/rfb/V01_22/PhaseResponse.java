/*
 * Reads a phase reply. The leading byte is consumed when extendedSent says it is still unread,
 * then one unsigned byte becomes phase.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class PhaseResponse extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readPhase( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        // phase therefore lies in 0–255 and keeps its last value until the next readPhase.
        phase = in.readUnsignedByte();
    }

    //---------------------------------------------------------------------------//
    // Public data fields
    //---------------------------------------------------------------------------//
    
    public int phase;
}
