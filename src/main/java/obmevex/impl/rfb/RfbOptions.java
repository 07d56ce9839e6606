/*
 * Abstract contract for session and encoding settings. Implementations list the supported
 * predefines, color depths, compressions and smoothings, narrow depths by compression and
 * compressions by depth, and map a predefine to its depth and compression. They also take settings
 * and credentials and report the resulting encoding numbers and pixel format. Only the logger,
 * dispatcher and enabled flag live here.
 */
package obmevex.impl.rfb;

import java.util.List;
import java.util.logging.Logger;

import nn.pp.obmevex.ObmeVex;
import app.obmevex.impl.VideoEventDispatcher;

public abstract class RfbOptions
{
    protected Logger logger;
    protected VideoEventDispatcher config;
    /**
     * False until setEnabled is called; nothing in this class reads it.
     */
    protected boolean enabled;

    public RfbOptions(final Logger logger, final VideoEventDispatcher config) {
        this.logger = logger;
        this.config = config;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public abstract List<ObmeVex.Predefine> getPredefines();

    public abstract List<ObmeVex.ColorDepth> getColorDepths();

    public abstract List<ObmeVex.Compression> getCompressions();

    public abstract List<ObmeVex.Smoothing> getSmoothings();

    public abstract List<ObmeVex.ColorDepth> getColorDepthsFor(final ObmeVex.Compression compression);

    public abstract List<ObmeVex.Compression> getCompressionsFor(final ObmeVex.ColorDepth colorDepth);

    public abstract ObmeVex.ColorDepth colorDepthOf(final ObmeVex.Predefine predefine);

    public abstract ObmeVex.Compression compressionOf(final ObmeVex.Predefine predefine);

    public abstract boolean isPredefineSupported(final ObmeVex.Predefine predefine);

    public abstract void setColorDepth(final ObmeVex.ColorDepth colorDepth);

    public abstract void setCompression(final ObmeVex.Compression compression);

    public abstract void setShared(final boolean shared);

    public abstract void applyPredefine(final ObmeVex.Predefine predefine);

    public abstract void resetDefaults();

    public abstract void setPassword(final String password);

    public abstract void setHost(final String host);

    public abstract void setUserName(final String userName);

    public abstract void setDisplayName(final String displayName);

    public abstract void setColorDepthIndex(final ObmeVex.ColorDepth colorDepth);

    public abstract void setCompressionLevel(final ObmeVex.Compression compression);

    public abstract int[] getEncodings();

    public abstract PixelFormat getFrameBuffer();
}
