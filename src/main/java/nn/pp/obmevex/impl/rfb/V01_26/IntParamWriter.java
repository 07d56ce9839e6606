package nn.pp.obmevex.impl.rfb.V01_26;

import java.io.IOException;

import nn.pp.core.pdu.PduBase;
import nn.pp.core.pdu.PduChannel;

public class IntParamWriter extends PduBase {
	
    /*****************************************************************************************
	 * <p>Writes message 0xa9 with an int parameter</p>
	 * @param stream - used connection
	 * @throws IOException - if an I/O error occurs
	 ****************************************************************************************/
	public void writeIntParam(PduChannel stream, int param) throws IOException
	{
		// The message is opcode 0xa9, then a single zero value, then the int parameter, all sent
		// as one PDU.
		write(0xa9);
		write(0);
		writeInt(param);			
		stream.send(this);
	}
}
