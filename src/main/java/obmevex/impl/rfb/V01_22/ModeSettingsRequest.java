/*
 * Sends a set-pixel-format message built from a PixelFormat. It writes type 0, three padding
 * bytes, bits per pixel and depth, the big-endian and true-colour flags as 1 or 0, the three
 * maxima via putShort, the three shifts, then three more padding bytes.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.io.Message;
import nn.pp.core.io.MessageWriter;
import obmevex.impl.rfb.PixelFormat;

public class ModeSettingsRequest extends Message {

    //---------------------------------------------------------------------------//
    // Public methods
    //---------------------------------------------------------------------------//
    
    public void writeSettings( MessageWriter out, PixelFormat modeSettings ) throws IOException {
        write( 0 );
        // The padding field is a new byte[3], so it holds zeros. It is reused for both padding
        // runs and never changed.
        write( padding );
        write(modeSettings.bitsPerPixel);
        write(modeSettings.depth);
        write( (byte)(modeSettings.bigEndian? 1 : 0) );
        write( (byte)(modeSettings.trueColour? 1 : 0) );
        putShort(modeSettings.redMax);
        putShort(modeSettings.greenMax);
        putShort(modeSettings.blueMax);
        write( modeSettings.redShift );
        write( modeSettings.greenShift );
        write( modeSettings.blueShift );
        write( padding );
        out.send( this );
    }
    
    //---------------------------------------------------------------------------//
    // Private data fields
    //---------------------------------------------------------------------------//
    
    private byte[] padding = new byte[3];
}
