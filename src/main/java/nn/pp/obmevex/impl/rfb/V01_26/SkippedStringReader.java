package nn.pp.obmevex.impl.rfb.V01_26;

import java.io.IOException;

import nn.pp.core.pdu.PduBase;
import nn.pp.core.pdu.DataInput;
import nn.pp.obmevex.UsbProfileItem;

/*
 * Reads a string entry sent from the server and discards it.
 */
public class SkippedStringReader extends PduBase
{
	public UsbProfileItem entry;
	
	/*
	 * <p>Reads the entry from the stream without keeping it</p>
	 */
	public void skipString(DataInput stream, boolean typeRead) throws IOException
	{
    	if (!typeRead)
    	{
    		stream.readByte();
    	}
    	// The length is read before the id, but it is validated only after the id has been
    	// consumed, so the stream has already advanced 4 bytes past the length byte when an error
    	// is thrown.
    	int length = stream.readByte();
    	int id = stream.readInt();
    	if (length < 0)
    	{
    		throw new IOException("Invalid length: " + length);
    	}
    	byte[] buffer2 = new byte[length];
    	stream.readBytes(buffer2);
    	// The decoded key is not stored; entry is never assigned by this method.
    	String key = new String(buffer2);
	}
}
