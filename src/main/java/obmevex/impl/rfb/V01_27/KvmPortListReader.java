/*
 * Parses a server message listing KVM ports into port connection objects, each holding a port
 * number, session name, user name and the KVM and virtual media access levels. The caller passes
 * the stream and says whether the leading notification byte was already consumed. The parsed list
 * is left in the public field for the caller to read after the call.
 */
package obmevex.impl.rfb.V01_27;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;
import nn.pp.obmevex.IKvmPort;
import nn.pp.obmevex.KvmPort;
import nn.pp.obmevex.PortConnection;

public class KvmPortListReader extends Pdu
{
   /** The list of KVM ports */
   public List<KvmPort> kvmPorts;
   
   /**
    * Reads a list of KVM Ports.
    * 
    * @param   din
    * @param   readNotification
    * @throws  IOException
    */
   public void readKvmPorts(DataInput din, 
                            boolean readNotification) throws IOException
   {
      // When the flag is false, the notification byte is still in the stream, so it is read and
      // dropped here. Callers passing true have already consumed it.
      if (!readNotification) {
         din.readUnsignedByte(); // Notification
      }
      
      din.readUnsignedByte(); // Skipped byte
      
      int numPorts = din.readUnsignedShort();
      
      // The count is an unsigned 16-bit value, so it runs from 0 to 65535, and a count of 0 leaves
      // an empty list. Each call replaces the list instead of adding to the previous one.
      kvmPorts = new Vector<KvmPort>(numPorts);
         
      for (int idx = 0; idx < numPorts; idx++) 
      {         
         int kvmAccess = din.readUnsignedByte();
         int vmAccess = din.readUnsignedByte();
         
         IKvmPort.KvmPermission kvmPermission;
         IKvmPort.VmPermission vmPermission;
         
         // Only codes 1 and 2 grant access; any other value, including 0, maps to DENY. The
         // virtual media code below follows the same scheme.
         switch (kvmAccess) 
         {
            case 1: // View Permission
               kvmPermission = IKvmPort.KvmPermission.VIEW;
               break;
            case 2: // Control Permission
               kvmPermission = IKvmPort.KvmPermission.CONTROL;
               break;
            default:
               kvmPermission = IKvmPort.KvmPermission.DENY;
         }
         
         switch (vmAccess) 
         {
            case 1: // Read Only Permission
               vmPermission = IKvmPort.VmPermission.READONLY;
               break;
            case 2: // Read Write Permission
               vmPermission = IKvmPort.VmPermission.READWRITE;
               break;
            default:
               vmPermission = IKvmPort.VmPermission.DENY;
         }

         // The port number arrives as an unsigned 16-bit integer and is kept as its decimal text,
         // so 80 becomes "80".
         String portNr = Integer.toString(din.readUnsignedShort());        
         
         // Both lengths come before either name, so the session name bytes are read first and the
         // user name bytes directly after them.
         int sessionNameSize = din.readUnsignedShort();
         int userNameSize = din.readUnsignedShort();
         
         // Read session name
         
         byte[] b = new byte[sessionNameSize];
         din.readFully(b);
         // The bytes are decoded with the platform default charset, as the user name below is too.
         String sessionName = new String(b);
         
         // Read user name
        
         b = new byte[userNameSize];
         din.readFully(b);
         String userName = new String(b);
         
         // Add port to list
         
         ((List) kvmPorts).add(new PortConnection(portNr, sessionName, userName, kvmPermission, vmPermission));
      }
   }
}
