package nn.pp.obmevex.impl.rfb.V01_26;

import java.io.IOException;

import nn.pp.core.pdu.PduBase;
import nn.pp.core.pdu.DataInput;
import nn.pp.obmevex.VirtualMediaConfig;

public class IntArrayReader extends PduBase
{
	VirtualMediaConfig intArray;
	
	/*
	 * <p>Creates mount config data according to the message sent from the Server</p>
	 */
	public void readIntArray(DataInput _stream, boolean _expected) throws IOException
	{
    	if (!_expected)
    	{
    		_stream.readByte();
    	}

   		// The array length comes from a single byte, and a negative length is rejected. A length
   		// of zero yields an empty config.
   		int _len = _stream.readByte();
   		if (_len < 0)
   		{
   			throw new IOException("Invalid length: " + _len);
   		}
   		int[] intArray = new int[_len];
   		
   		for (int i=0; i<_len; i++)
   		{
   			// Each element is one byte, widened to int.
   			intArray[i] = _stream.readByte();
   		}
    	this.intArray = new VirtualMediaConfig(intArray);    		
	}
	
	public VirtualMediaConfig getIntArray()
	{
		return intArray;
	}
}
