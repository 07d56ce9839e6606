package nn.pp.talretro.impl.msp.V01_06;

import java.io.IOException;

import nn.pp.core.protocol.OutboundMessage;
import nn.pp.core.protocol.Sender;
import nn.pp.talretro.VirtualMediaException;
import talretro.impl.RedirectedObject;

/**
 * Builds the image header message; the field order written here is the wire layout, so reordering
 * writes changes the protocol.
 */
public class ImageCommand extends OutboundMessage
{
    /**
     * Requires a non-null redirectedObject, whose sector size and capacity fill the header; the
     * message is sent once all fields are written.
     */
    public void writeImage(Sender sender, int streamIndex, int attributes, int imageType, boolean imageMode,
        RedirectedObject redirectedObject) throws IOException, VirtualMediaException
    {
        // command
        write(0x01);

        // image type
        write(imageType);

        // sense code (always 0)
        write(0x00);

        // streams to use
        write(imageMode ? 0x01 : 0x00);

        // stream index
        write(streamIndex);

        // reserved (alignment)
        write(0x00);

        // sector size
        writeDimension(redirectedObject.getSectorSize());

        // max sectors per frame
        writeInt(attributes);

        // frames
        writeInt(0);

        // capacity
        writeLong(redirectedObject.getCapacity());

        // send image header
        sender.send(this);
    }
}
