package nn.pp.obmevex.impl.rfb.V01_26;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.pdu.PduBase;
import nn.pp.core.pdu.DataInput;
import nn.pp.obmevex.UsbProfileItem;
import nn.pp.obmevex.UsbProfileList;

/** =========================================================================================== 
 * <body>
 * <p>Class containing functionality to read mount list 
 */

public class MountListReader  extends PduBase
{
	/**
	 * Replaced on every readEntries call, and null until the first call.
	 */
	UsbProfileList entries;
	
	/*****************************************************************************************
	 * <p>Reads mount list</p>
	 * @param _stream - used connection
	 * @param _expected - true if the message type byte has already been read
	 * @throws IOException - if an I/O error occurs
	 ****************************************************************************************/
	public void readEntries(DataInput _stream, boolean _expected) throws IOException
	{
    	int count = 0;
		// When _expected is false, the message type byte has not been consumed yet and is skipped
		// here.
		if (!_expected)
    	{
    		_stream.readByte();
    	}
    	count = _stream.readInt();
    	
    	entries = new UsbProfileList();
    	
    	for (int i = 0; i < count; i++)
    	{
    		// Each entry is laid out as: value length (one byte), key length (int), flag byte, id
    		// (int), value bytes, key bytes. Because readByte's signedness is not shown, a
    		// negative value length is rejected in readBytes.
    		int _sectorCount = _stream.readByte();
    		int _len = _stream.readInt();
    		byte b = (byte) _stream.readByte();
    		// Flag bits: 0x01 is active, 0x02 is persistent, 0x04 is selected.
    		boolean _active = (b & 0x01) != 0;
    		boolean _persistent = (b & 0x02) != 0;
    		boolean _selected = (b & 0x04) != 0;
    		int _id = _stream.readInt();
    		
    		byte[] buffer1 = readBytes(_stream, _sectorCount);
    		// Converted using the platform default charset.
    		String _value = new String(buffer1);
    		
    		byte[] buffer2 = readBytes(_stream, _len);
    		String _key = new String(buffer2);
    		
    		UsbProfileItem item = new UsbProfileItem(_id, _key, _value, _active);	

    		entries.add(item, _selected, _persistent);
    	}    	
	}
	
	
	/*****************************************************************************************
	 * <p>Reads the given number of bytes, growing the buffer only as data arrives</p>
	 ****************************************************************************************/
	private static byte[] readBytes(DataInput _stream, int _len) throws IOException
	{
		if (_len < 0)
		{
			throw new IOException("Invalid length: " + _len);
		}
		// Memory grows only as bytes actually arrive, so a large length declared by the peer
		// cannot force a large allocation up front. For example, a length of 10000 is read in
		// chunks of 4096, 4096 and 1808.
		byte[] chunk = new byte[Math.min(_len, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = _len;
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			_stream.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	/*****************************************************************************************
	 * <p>Gets the list of mount entries</p>
	 * @return UsbProfileList instance
	 ****************************************************************************************/
	public UsbProfileList getEntries()
	{
		return entries;
	}
}
