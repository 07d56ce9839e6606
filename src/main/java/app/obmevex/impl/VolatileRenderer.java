/*
 * Renders through a VolatileImage that also serves as the inherited offscreen image. It rebuilds
 * the image, or clears it and asks the frame source for a full framebuffer, whenever the image's
 * contents are lost or restored. recreateImage creates the image at imageSize, and paintComponent
 * validates it on each pass before painting.
 */
package app.obmevex.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.VolatileImage;
import java.util.logging.Logger;

import platform.core.Messages;

public class VolatileRenderer extends BaseRenderer
{

    VolatileRenderer(Logger logger, EventHub eventhub)
    {
        super(logger, eventhub);
    }

    @Override
    public String toString()
    {
        return Messages.get("Renderer with Volatile Image acceleration");
    }

    @Override
    protected void recreateImage()
    {
        if(volatileImage != null)
            volatileImage.flush();
        if(offscreenGraphics != null)
            offscreenGraphics.dispose();
        offscreenImage = volatileImage = createVolatileImage(imageSize.width, imageSize.height);
        if(volatileImage != null)
            offscreenGraphics = volatileImage.createGraphics();
    }

    @Override
    public void paintComponent(Graphics g)
    {
        if(offscreenImage == null)
            return;
        Dimension dimension = getPreferredSize();
        do
        {
            // validate returns 0 when the image is intact, 1 when it was restored and must be
            // redrawn, and 2 when it no longer fits the graphics configuration. On 0, a full
            // framebuffer is still requested for the first frame only.
            switch(volatileImage.validate(getGraphicsConfiguration()))
            {
            case 0:
                if(firstFrame)
                    frameSource.renewFramebuffer();
                break;

            case 2:
                recreateImage();
                // fall through

            case 1:
                offscreenGraphics.dispose();
                offscreenGraphics = volatileImage.createGraphics();
                offscreenGraphics.setColor(Color.black);
                offscreenGraphics.fillRect(0, 0, dimension.width, dimension.height);
                frameSource.renewFramebuffer();
                break;
            }
            paintImage(g, dimension);
            firstFrame = false;
        } while(volatileImage.contentsLost());
    }

    @Override
    public void dispose()
    {
        // super.dispose is called only while an image is held, so a second dispose does nothing.
        if(volatileImage != null)
        {
            volatileImage = null;
            super.dispose();
        }
    }

    private VolatileImage volatileImage;
    private boolean firstFrame;

    {
        firstFrame = true;
    }
}
