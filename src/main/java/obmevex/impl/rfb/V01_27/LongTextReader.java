/*
 * Reads a length-prefixed text message into the public text field, decoding it with the
 * application's message charset. The layout is an optional notification byte, three reserved
 * bytes, a signed 32-bit byte count and then that many bytes.
 */
package obmevex.impl.rfb.V01_27;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;

public class LongTextReader extends Pdu
{
   /** The read text */
   public String text;
   
   /**
    * Reads a string message
    * @param   din
    * @param   readNotification
    * @throws  IOException
    */
   public void readText(DataInput din, 
                        boolean readNotification) throws IOException
   {
      byte[] b;
      
      if (!readNotification) {
         din.readUnsignedByte(); // Notification
      }
      
      din.readUnsignedByte(); // Reserved
      din.readUnsignedByte(); // Reserved
      din.readUnsignedByte(); // Reserved
      
      // Read length
      
      int length = din.readInt();
      
      // A negative count is rejected before any buffer is sized.
      if (length < 0) {
         throw new IOException("Invalid string length: " + length);
      }
      
      // Read the text
      
      ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 4096));
      // The buffer is capped at 4096 bytes and the text is copied in chunks, so a large declared
      // length does not allocate its full size at once. For a length of 10000 the loop reads 4096,
      // 4096 and 1808 bytes. A length of 0 skips the loop and gives an empty string.
      b = new byte[Math.min(length, 4096)];
      int remaining = length;
      
      while (remaining > 0) {
         int n = Math.min(remaining, b.length);
         din.readFully(b, 0, n);
         bos.write(b, 0, n);
         remaining -= n;
      }
      
      text = new String(bos.toByteArray(), Messages.getCharset());
   }
}
