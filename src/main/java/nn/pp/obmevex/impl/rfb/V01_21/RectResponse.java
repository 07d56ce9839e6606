/*
 * Reads a status byte, two skipped bytes and a long time, and wraps them as an RfbMountStatus
 * event.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import platform.core.INotificationEvent;
import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;
import obmevex.impl.rfb.RfbMountStatus;

public class RectResponse extends MessageBase {
	public INotificationEvent event;
	
	public void readRect(DataInput reader, boolean skipType) throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		
		int status = reader.readUnsignedByte();
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		
		long time = reader.readLong();
		// The cast keeps only the low 32 bits of the time, and the status is narrowed back to a
		// byte.
		event = new RfbMountStatus((byte)status, (int)time);
	}
}
