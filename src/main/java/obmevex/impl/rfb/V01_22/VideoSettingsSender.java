/*
 * Implements the RfbMessageSender hooks through handler.sendRequest, which takes a request code
 * and a value. The standard message hooks send fixed codes with value 0, while applySettings sends
 * codes 0 to 7 for the adjustable video values. rfbSettings, taken from the inherited settings
 * field in setSettings, records what was last sent, so applySettings sends only changed values.
 * Before setSettings runs, rfbSettings is null and every value is sent.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.obmevex.IVideoSettings;
import nn.pp.obmevex.VideoSettings;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.RfbMessageSender;

public class VideoSettingsSender extends RfbMessageSender {

    //---------------------------------------------------------------------------//
    // RfbMessageSender's methods
    //---------------------------------------------------------------------------//
    
    @Override
    public void sendKeyEvent() throws IOException {
        // Each standard hook sends only its code with a zero value. The codes here run from 8 to
        // 13; for example, a key event is 12.
        handler.sendRequest( 12, 0 );
    }
    
    @Override
    public void sendPointerEvent() throws IOException {
        handler.sendRequest( 13, 0 );
    }
    
    @Override
    public void sendSetPixelFormat() throws IOException {
        handler.sendRequest( 10, 0 );
    }
    
    @Override
    public void sendSetEncodings() throws IOException {
        handler.sendRequest( 11, 0 );
    }
    
    @Override
    public void sendFramebufferUpdateRequest() throws IOException {
        handler.sendRequest( 8, 0 );
    }
    
    @Override
    public void sendClientCutText() throws IOException {
        handler.sendRequest( 9, 0 );
    }

    @Override
    public void sendSetColourMap() throws IOException {
        // Colour-map messages have no request code here and always throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void applySettings( IVideoSettings newSettings ) throws IOException {
        // Each setting follows one pattern: send when rfbSettings is null or the stored value
        // differs, then record the new value. For example, stored brightness 50 and new 60 sends
        // (0, 60) and stores 60, so a repeat call with 60 sends nothing.
        if( rfbSettings==null ||
            rfbSettings.getBrightness().getValue()!=newSettings.getBrightness().getValue())
        {
            handler.sendRequest(0, newSettings.getBrightness().getValue());
            if( rfbSettings!=null ) {
                // The value is recorded only after sendRequest returns. If it throws, the setting
                // still counts as changed on the next call, and the later settings are not sent in
                // this call.
                rfbSettings.getBrightness().setValue( newSettings.getBrightness().getValue() );
            }
        }
        if( rfbSettings==null ||
            rfbSettings.getContrastRed().getValue()!=newSettings.getContrastRed().getValue())
        {
            handler.sendRequest(1, newSettings.getContrastRed().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getContrastRed().setValue( newSettings.getContrastRed().getValue() );
            }
        }
        if( rfbSettings==null ||
            rfbSettings.getContrastGreen().getValue()!=newSettings.getContrastGreen().getValue())
        {
            handler.sendRequest(2, newSettings.getContrastGreen().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getContrastGreen().setValue( newSettings.getContrastGreen().getValue() );
            }
        }
        if( rfbSettings==null ||
            rfbSettings.getContrastBlue().getValue()!=newSettings.getContrastBlue().getValue())
        {
            handler.sendRequest(3, newSettings.getContrastBlue().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getContrastBlue().setValue( newSettings.getContrastBlue().getValue() );
            }
        }
        // Phase (code 5) is sent before clock (code 4), so the codes do not go out in numeric
        // order.
        if( rfbSettings==null ||
            rfbSettings.getPhase().getValue()!=newSettings.getPhase().getValue())
        {
            handler.sendRequest(5, newSettings.getPhase().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getPhase().setValue( newSettings.getPhase().getValue() );
            }
        }
        if( rfbSettings==null ||
            rfbSettings.getClock().getValue()!=newSettings.getClock().getValue())
        {
            handler.sendRequest(4, newSettings.getClock().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getClock().setValue( newSettings.getClock().getValue() );
            }
        }
        if( rfbSettings==null ||
            rfbSettings.getOffsetX().getValue()!=newSettings.getOffsetX().getValue())
        {
            handler.sendRequest(6, newSettings.getOffsetX().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getOffsetX().setValue( newSettings.getOffsetX().getValue() );
            }
        }
        if( rfbSettings==null ||
            rfbSettings.getOffsetY().getValue()!=newSettings.getOffsetY().getValue())
        {
            handler.sendRequest(7, newSettings.getOffsetY().getValue());
            if( rfbSettings!=null ) {
                rfbSettings.getOffsetY().setValue( newSettings.getOffsetY().getValue() );
            }
        }
    }
    
    /**
     * The handler goes to the base class, and rfbSettings stays null until setSettings is called.
     */
    public VideoSettingsSender( RfbHandler handler ) {
        super(handler);
    }

    /**
     * The sender's copy of the settings, kept under this sender's own name.
     */
    private VideoSettings rfbSettings;

    @Override
    public void setSettings( VideoSettings settings ) {
        // super.setSettings runs first so that rfbSettings picks up the inherited field after the
        // base class has stored it. applySettings then updates the object this.settings refers to
        // at that point.
        super.setSettings(settings);
        rfbSettings = this.settings;
    }
}
