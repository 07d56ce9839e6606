/*
 * Reads a display resolution message and stores the width, height and refresh rate in a
 * MountResult in the public resolution field. The layout is an optional notification byte, a
 * one-byte width, a one-byte height, a padding byte and a 32-bit refresh rate.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;
import nn.pp.obmevex.MountResult;

public class ResolutionReader extends Pdu
{
   /** The resolution */
   public nn.pp.obmevex.MountResult resolution;
   
   /**
    * Reads a resolution
    * @param   din
    * @param   readNotification
    * @throws  IOException
    */
   public void readResolution(DataInput din, 
                              boolean readNotification) throws IOException
   {
      if (!readNotification) {
         din.readUnsignedByte(); // Notification
      }
      
      int width = din.readUnsignedByte();
      int height = din.readUnsignedByte();
      
      din.readUnsignedByte(); // Padding
      
      int refreshRate = din.readInt();
      
      resolution = new MountResult(width, height, refreshRate);
   }
}
