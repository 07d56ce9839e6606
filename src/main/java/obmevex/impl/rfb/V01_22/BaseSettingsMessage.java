/*
 * Moves past a settings message whose content is not kept. Two unsigned bytes are read and
 * dropped, plus the leading byte when extendedSent is false.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Message;

public class BaseSettingsMessage extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void readSkip( DataInput in, boolean extendedSent ) throws IOException {
        if( !extendedSent ) in.readUnsignedByte();
        in.readUnsignedByte();
        in.readUnsignedByte();
    }
    
}
