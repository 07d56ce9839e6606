/*
 * Serialises a virtual media mount request into this PDU's buffer and sends it. The message is an
 * eight-byte header (message type 166, option, index, the four string lengths and a zero byte),
 * followed by the user, password, host and image bytes in that order.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;

import nn.pp.core.io.DataOutput;
import nn.pp.core.io.Pdu;
import nn.pp.obmevex.IVMMountRequestResponse;

public class MountRequestWriter extends Pdu
{
   /**
    * Writes a mount request
    * @param   os
    * @param   req
    * @throws  IOException
    */
   public void writeMountRequest(DataOutput os, 
                                 IVMMountRequestResponse req) throws IOException
   {
      // The header lengths are taken from these encoded arrays, so they match the bytes actually
      // written after the header.
      byte[] user = req.getUser().getBytes("ISO-8859-1");
      byte[] password = req.getPassword().getBytes("ISO-8859-1");
      byte[] host = req.getHost().getBytes("ISO-8859-1");
      byte[] image = req.getImage().getBytes("ISO-8859-1");
      
      write(166);
      write(req.getOption());
      write(req.getIndex());
      write(user.length);
      write(password.length);
      write(host.length);
      write(image.length);
      write(0);
      
      write(user);
      write(password);
      write(host);
      write(image);
      
      os.send(this);
   }
}
