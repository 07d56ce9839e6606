/*
 * Decodes a virtual media configuration message: an optional type byte, a length byte, then that
 * many bytes, each stored as one int element of the array that is wrapped in the
 * VirtualMediaConfig returned by getIntArray.
 */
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
	public void readIntArray(DataInput stream, boolean typeRead) throws IOException
	{
    	// A true typeRead means the caller has already consumed the type byte, so the next byte
    	// read is the length.
    	if (!typeRead)
    	{
    		stream.readByte();
    	}

   		int length = stream.readByte();
   		if (length < 0)
   		{
   			throw new IOException("Invalid length: " + length);
   		}
   		int[] intArray = new int[length];
   		
   		for (int i=0; i<length; i++)
   		{
   			intArray[i] = stream.readByte();
   		}
    	this.intArray = new VirtualMediaConfig(intArray);    		
	}
	
	public VirtualMediaConfig getIntArray()
	{
		return intArray;
	}
}
