/*
 * Holds the client's connection and encoding settings and reports depth and compression changes to
 * the dispatcher given to the constructor. The list getters return every enum constant, so any
 * depth pairs with any compression. The predefine lookups ignore their argument and return the
 * current depth and compression, so applying a predefine re-sends the current values.
 * resetDefaults clears state without notifying.
 */
package obmevex.impl.rfb;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import nn.pp.obmevex.ObmeVex;
import app.obmevex.impl.VideoEventDispatcher;

/**
 * The client's encoding choices: the encodings it offers, best first, and the pixel format it
 * asks for.
 */
public class RfbOptionsImpl extends RfbOptions
{
    /**
     * Hextile, the tiled raw encoding and raw, as the handler decodes them.
     */
    private static final int[] ENCODINGS = {
        RfbConstants.SET8_CODE_5, RfbConstants.SET8_CODE_128, RfbConstants.SET8_CODE_0
    };

    /**
     * Both stay null until first set and again after resetDefaults; colorDepthOf and compressionOf
     * return them as they are, null included.
     */
    private ObmeVex.ColorDepth colorDepth;
    private ObmeVex.Compression compression;
    private boolean shared;
    private String password;
    private String host;
    private String userName;
    private String displayName;

    /**
     * The superclass keeps config; setColorDepth and setCompression notify through it.
     */
    public RfbOptionsImpl(final Logger logger, final VideoEventDispatcher config) {
        super(logger, config);
    }

    @Override
    public List<ObmeVex.Predefine> getPredefines() {
        return Arrays.asList(ObmeVex.Predefine.values());
    }

    @Override
    public List<ObmeVex.ColorDepth> getColorDepths() {
        return Arrays.asList(ObmeVex.ColorDepth.values());
    }

    @Override
    public List<ObmeVex.Compression> getCompressions() {
        return Arrays.asList(ObmeVex.Compression.values());
    }

    @Override
    public List<ObmeVex.Smoothing> getSmoothings() {
        return Arrays.asList(ObmeVex.Smoothing.values());
    }

    /**
     * The compression is ignored: every depth is offered for any compression, and
     * getCompressionsFor does the same the other way.
     */
    @Override
    public List<ObmeVex.ColorDepth> getColorDepthsFor(final ObmeVex.Compression compression) {
        return getColorDepths();
    }

    @Override
    public List<ObmeVex.Compression> getCompressionsFor(final ObmeVex.ColorDepth colorDepth) {
        return getCompressions();
    }

    /**
     * Returns the current depth for any predefine, so every predefine maps to the same value.
     */
    @Override
    public ObmeVex.ColorDepth colorDepthOf(final ObmeVex.Predefine predefine) {
        return colorDepth;
    }

    @Override
    public ObmeVex.Compression compressionOf(final ObmeVex.Predefine predefine) {
        return compression;
    }

    /**
     * True for every non-null constant, since the list holds all values; false for null.
     */
    @Override
    public boolean isPredefineSupported(final ObmeVex.Predefine predefine) {
        return getPredefines().contains(predefine);
    }

    /**
     * Notifies even when the value is unchanged or null.
     */
    @Override
    public void setColorDepth(final ObmeVex.ColorDepth colorDepth) {
        this.colorDepth = colorDepth;
        config.notifyColorDepthChanged(colorDepth);
    }

    @Override
    public void setCompression(final ObmeVex.Compression compression) {
        this.compression = compression;
        config.notifyCompressionChanged(compression);
    }

    @Override
    public void setShared(final boolean shared) {
        this.shared = shared;
    }

    /**
     * Since both lookups return current fields, this sends two notifications that carry the values
     * already held.
     */
    @Override
    public void applyPredefine(final ObmeVex.Predefine predefine) {
        setColorDepth(colorDepthOf(predefine));
        setCompression(compressionOf(predefine));
    }

    /**
     * Writes the fields directly rather than through the setters, so no change is reported;
     * credentials, host and names are kept.
     */
    @Override
    public void resetDefaults() {
        colorDepth = null;
        compression = null;
        shared = false;
    }

    @Override
    public void setPassword(final String password) {
        this.password = password;
    }

    @Override
    public void setHost(final String host) {
        this.host = host;
    }

    @Override
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    @Override
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Same as setColorDepth, notification included.
     */
    @Override
    public void setColorDepthIndex(final ObmeVex.ColorDepth colorDepth) {
        setColorDepth(colorDepth);
    }

    @Override
    public void setCompressionLevel(final ObmeVex.Compression compression) {
        setCompression(compression);
    }

    /**
     * A copy, so a caller that changes the result leaves the offered order intact.
     */
    @Override
    public int[] getEncodings() {
        return ENCODINGS.clone();
    }

    /**
     * 16 bit RGB565, the deepest format the decoders take.
     */
    @Override
    public PixelFormat getFrameBuffer() {
        return PixelFormat.RGB565;
    }
}
