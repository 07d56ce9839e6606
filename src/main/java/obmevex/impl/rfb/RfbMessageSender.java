package obmevex.impl.rfb;

import java.io.IOException;

import nn.pp.obmevex.IVideoSettings;
import nn.pp.obmevex.VideoSettings;

/**
 * Base class,
 * that sends messages to RFB server.
 */
public abstract class RfbMessageSender {
    /**
     * reference to parent message handler
     */
    protected RfbHandler handler;

    /**
     * Copy of video settings, important for sender.
     */
    protected VideoSettings settings;

    /**
     * Constructor.
     * Assigns parent.
     *
     * @param handler
     *          parent handler
     */
    public RfbMessageSender(RfbHandler handler) {
        // The handler is kept as given and shared with the parent; no copy is made.
        this.handler = handler;
    }

    /**
     * Sets video settings.
     * <br>
     * This will make internal copy of values, important for sender.
     *
     * @param settings
     *          video settings
     */
    public void setSettings(VideoSettings settings) {
        // The copy keeps later changes to the caller's object from reaching this sender; senders
        // read this field, never the caller's.
        this.settings = new VideoSettings(settings);
    }

    /**
     * Performs request with option 1.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public void sendRequestOne() throws IOException {
        // Delegates to the parent handler, so a sender constructed with a null handler fails here
        // with a NullPointerException.
        handler.sendRequest(1);
    }

    /**
     * Performs request with option 2.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public void sendRequestTwo() throws IOException {
        handler.sendRequest(2);
    }

    /**
     * Apply selected video settings to the server.
     *
     * @param newSettings
     *           new video settings
     * @throws IOException
     *           if an I/O error has occured
     */
    public abstract void applySettings(IVideoSettings newSettings) throws IOException;

    /**
     * Sends key event.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public abstract void sendKeyEvent() throws IOException;

    /**
     * Sends pointer event.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public abstract void sendPointerEvent() throws IOException;

    /**
     * Sends set pixel format event.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public abstract void sendSetPixelFormat() throws IOException;

    /**
     * Sends set encodings event.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public abstract void sendSetEncodings() throws IOException;

    /**
     * Sends framebuffer update request event.
     *
     * @throws IOException
     *           if an I/O error has occured
     */
    public abstract void sendFramebufferUpdateRequest() throws IOException;

    /**
     * Sends client cut text event.
     *
     * @throws IOException
     *               if an I/O error has occured
     */
    public abstract void sendClientCutText() throws IOException;

    /**
     * Sends set colourmap event.
     *
     * @throws IOException
     *               if an I/O error has occured
     */
    public abstract void sendSetColourMap() throws IOException;
}
