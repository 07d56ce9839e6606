/*
 * Sends a string PDU: bytes 8 and 0, a length, then the text's ISO-8859-1 bytes.
 */
package nn.pp.obmevex.impl.rfb.V01_29;

import java.io.IOException;

import nn.pp.core.pdu.OutgoingPdu;
import nn.pp.core.pdu.PduChannel;

public class StringPduWriter extends OutgoingPdu
{
	public void writeString(PduChannel callback,String s) throws IOException
	{
		write(8);
		write(0);
		// The length counts encoded bytes. Characters outside ISO-8859-1 become '?', and a null
		// string throws NullPointerException.
		byte byteBuffer[] = s.getBytes("ISO-8859-1");
		writeLength(byteBuffer.length);
		write(byteBuffer);
		callback.send(this);
	}
}
