/*
 * Parses a list of image path and host name entries into MountResult objects. They are held in the
 * public mountRequests field, which is replaced on each call.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.VMMountRequestResponse;

public class MountListReader extends Pdu
{
   /** The list of read mount requests */
   public List<VMMountRequestResponse> mountRequests;
   
   /**
    * Reads a list of mount requests
    * @param   din
    * @param   readNotification
    * @throws  IOException
    */
   public void readMountRequests(DataInput din, 
                                 boolean readNotification) throws IOException
   {
      if (!readNotification) {
         din.readUnsignedByte(); // Notification
      }
      
      // The entry count is a single unsigned byte, so the list holds at most 255 entries, and a
      // count of 0 gives an empty list.
      int numEntries = din.readUnsignedByte();
      
      mountRequests = new Vector<VMMountRequestResponse>(numEntries);
      
      for (int idx = 0; idx < numEntries; idx++) 
      {
         // Each entry gives both lengths as single bytes (0 to 255), followed by the path bytes
         // and then the host bytes. Both strings are decoded with the platform default charset.
         int imgPathLength = din.readUnsignedByte();
         int hostNameLength = din.readUnsignedByte();   
         
         byte b[] = new byte[imgPathLength];
         din.readFully(b, 0, imgPathLength);
         String imgPath = new String(b);
         
         b = new byte[hostNameLength];
         din.readFully(b, 0, hostNameLength);
         String hostName = new String(b);
         
         ((List) mountRequests).add(new MountResult(imgPath, hostName));
      }
   }
}
