/*
 * Chooses between a VolatileImage-backed renderer and the plain BaseRenderer when the renderer is
 * created, based on the constructor flag. It then logs which renderer was picked, using its
 * toString text.
 */
package app.obmevex.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import platform.core.Messages;

public class VolatileRendererSelector extends RendererHostBase
{

    public VolatileRendererSelector(Logger logger, boolean useVolatileRendering)
    {
        super(logger);
        this.useVolatileRendering = useVolatileRendering;
    }

    @Override
    protected void createRenderer()
    {
        if(useVolatileRendering)
            renderer = new VolatileRenderer(logger, eventHub);
        else
            renderer = new BaseRenderer(logger, eventHub);
        logger.log(Level.INFO, Messages.get("Using for rendering:") + " " + renderer.toString());
    }

    private boolean useVolatileRendering;
}
