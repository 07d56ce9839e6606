package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;

/**
 * Class for the rectangle header
 */
public class RectHeaderReader extends Pdu
{
   /** Width */
   public int width;
   
   /** Height */
   public int height;
   
   /** X offset */
   public int x;
   
   /** Y offset */
   public int y;
   
   /** Encoding */
   public int flags;

   /** Image size */
   public int size;
   
   /**
    * Reads the rectangle header
    * @param   din
    * @throws  IOException
    */
   public void readRectHeader(DataInput din) throws IOException
   {
      // Each header takes 16 bytes: width and height come before x and y, then the 32-bit flags
      // and size.
      width = din.readUnsignedShort();
      height = din.readUnsignedShort();
      x = din.readUnsignedShort();
      y = din.readUnsignedShort();
      flags = din.readInt();
      
      // The value is read as unsigned 32 bits and cast to int, so sizes of 2^31 or more become
      // negative.
      size = (int)din.readUnsignedInt();
   }
}
