package nn.pp.obmevex.impl.rfb.V01_26;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nn.pp.core.pdu.PduBase;
import nn.pp.core.pdu.DataInput;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.UsbProfileItem;

/** =========================================================================================== 
 * <body>
 * <p>Class containing functionality to read mount list 
 */

public class UsbProfileReader  extends PduBase
{
	/**
	 * Replaced on every readEntries call, and null until the first call.
	 */
	UsbProfileList entries;
	
	/*****************************************************************************************
	 * <p>Reads mount list</p>
	 * @param stream - used connection
	 * @param typeRead - true if the message type byte has already been read
	 * @throws IOException - if an I/O error occurs
	 ****************************************************************************************/
	public void readEntries(DataInput stream, boolean typeRead) throws IOException
	{
    	int count = 0;
		// When typeRead is false, the message type byte has not been consumed yet and is skipped
		// here.
		if (!typeRead)
    	{
    		stream.readByte();
    	}
    	// A count of zero or below runs no loop and leaves an empty list.
    	count = stream.readInt();
    	
    	// entries is replaced before the first entry is read, so a read that fails partway leaves
    	// the entries read so far in place.
    	entries = new UsbProfileList();
    	
    	for (int i = 0; i < count; i++)
    	{
    		// Each entry is laid out as: value length (one byte), key length (int), flag byte, id
    		// (int), value bytes, key bytes. Because readByte's signedness is not shown, a
    		// negative value length is rejected in readBytes.
    		int valueLength = stream.readByte();
    		int keyLength = stream.readInt();
    		byte b = (byte) stream.readByte();
    		// Flag bits: 0x01 is active, 0x02 is persistent, 0x04 is selected.
    		boolean active = (b & 0x01) != 0;
    		boolean persistent = (b & 0x02) != 0;
    		boolean selected = (b & 0x04) != 0;
    		int id = stream.readInt();
    		
    		byte[] buffer1 = readBytes(stream, valueLength);
    		// Converted using the platform default charset.
    		String value = new String(buffer1);
    		
    		byte[] buffer2 = readBytes(stream, keyLength);
    		String key = new String(buffer2);
    		
    		// Only the active flag goes into the item; selected and persistent are kept by the
    		// list instead.
    		UsbProfileItem item = new UsbProfileItem(id, key, value, active);	

    		entries.add(item, selected, persistent);
    	}    	
	}
	
	
	/*****************************************************************************************
	 * <p>Reads the given number of bytes, growing the buffer only as data arrives</p>
	 ****************************************************************************************/
	private static byte[] readBytes(DataInput stream, int length) throws IOException
	{
		// A length of zero gives an empty array and reads nothing.
		if (length < 0)
		{
			throw new IOException("Invalid length: " + length);
		}
		// Memory grows only as bytes actually arrive, so a large length declared by the peer
		// cannot force a large allocation up front. For example, a length of 10000 is read in
		// chunks of 4096, 4096 and 1808.
		byte[] chunk = new byte[Math.min(length, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			// Each pass fills at most one chunk, so the last pass may be shorter.
			stream.readFully(chunk, 0, n);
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
