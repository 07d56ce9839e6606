/*
 * Builds the opening session-init message: a type byte, a zero, and a short of flags taken from
 * the session properties, sent as one buffer. Call setSessionProperties before writeInitMessage,
 * because the flags come from whatever map was stored last.
 */
package nn.pp.obmevex.impl.rfb.V01_28;

import java.io.IOException;
import java.util.Map;

import nn.pp.core.io.PduBuffer;
import nn.pp.core.io.PduSender;
import nn.pp.obmevex.IMultiMonitorTargetSupport;

public class SessionInitMessage extends PduBuffer
{
   private Map<IMultiMonitorTargetSupport.ClientSessionInitProperties, String> sessionProperties;

   public void setSessionProperties(Map<IMultiMonitorTargetSupport.ClientSessionInitProperties, String> properties)
   {
      this.sessionProperties = properties;
   }

   public void writeInitMessage(PduSender sender, String id) throws IOException
   {
      // bit 1 is set when a scan reference id is present
      short limit = 0;
      // A null map, or a map without the key, leaves limit at 0. A map with the key gives 2.
      if((this.sessionProperties != null) &&
         (this.sessionProperties.containsKey(IMultiMonitorTargetSupport.ClientSessionInitProperties.SCAN_REFEENCE_ID)))
         limit |= 0x02;

      // The fields are written in order as type 7, then 0, then limit, and the buffer is sent only
      // after all three are written.
      writeByte(7);
      write(0);
      writeShort(limit);

      sender.send(this);
   }
}
