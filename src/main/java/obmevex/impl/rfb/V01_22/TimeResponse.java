/*
 * Reads a time reply, keeping the low 32 bits of a long; for example, 0x100000005 becomes 5.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;

public class TimeResponse extends MessageBase {
	public int time;
	
	public void readTime(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		reader.skipByte();
		reader.readInt();
		long longTime = reader.readLong();
		// A low half above 0x7FFFFFFF turns into a negative int.
		time = (int)(longTime & 0xFFFFFFFFL);
	}
}
