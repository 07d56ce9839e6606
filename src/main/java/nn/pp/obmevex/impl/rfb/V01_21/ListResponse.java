/*
 * Reads a counted list of entries. Each entry gives three one-byte lengths, then three strings of
 * those lengths. The second and third strings become a MountResult added to items.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.VMMountRequestResponse;

public class ListResponse extends MessageBase {
	public List<VMMountRequestResponse> items;

	public void readItems(DataInput reader, boolean skipType)
			throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		// The count is one unsigned byte, so there are at most 255 entries; a count of zero leaves
		// items as an empty list.
		int count = reader.readUnsignedByte();
		items = new Vector<VMMountRequestResponse>(count);
		byte[] bytes;
		for (int i = 0; i < count; i++) {
			int len1 = reader.readUnsignedByte();
			int len2 = reader.readUnsignedByte();
			int len3 = reader.readUnsignedByte();
			bytes = new byte[len1];
			reader.readFully(bytes, 0, len1);
			new String(bytes);
			bytes = new byte[len2];
			reader.readFully(bytes, 0, len2);
			String s2 = new String(bytes);
			bytes = new byte[len3];
			reader.readFully(bytes, 0, len3);
			String s3 = new String(bytes);
			items.add(new MountResult(s2, s3));
		}
	}

}
