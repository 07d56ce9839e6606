package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;

public class StatusReader extends Pdu
{
   /** The read status */
   public int status;
   
   /**
    * Reads a Status Response
    * @param   in
    * @param   doRead
    * @throws  IOException
    */
   public void readStatus(DataInput in, boolean doRead) throws IOException
   {
      if (doRead == false) {
         in.readUnsignedByte(); // Notification
      }
      
      // Three reserved bytes come before the 32-bit status.
      in.skipByte(); // Reserved
      in.skipByte();
      in.skipByte();
      
      // Read status
      
      status = in.readInt();
   }

}
