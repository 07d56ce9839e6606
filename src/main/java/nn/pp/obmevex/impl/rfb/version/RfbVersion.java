package nn.pp.obmevex.impl.rfb.version;

import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.util.MessageInput;
import nn.pp.core.util.MessageOutput;
import nn.pp.core.util.OutputMessage;
import nn.pp.obmevex.RCException;

/**
 * 
 * This class encapsulates the description for the version
 * used in the RFB-Protocol.
 * 
 *
 */
public class RfbVersion extends OutputMessage {
	public int major;
	public int minor;
	
	/**
	 * Reads exactly 16 bytes: a 10-character caption, two digits, a dot, two digits and a line
	 * feed. Any other shape throws RCException, and major and minor stay unchanged.
	 */
	public void readVersion(MessageInput in) throws IOException
			,RCException {
		byte[] msgArray = new byte[16];
		in.readFully(msgArray);
		
		String PVstring = new String(msgArray);
		
		// the first 10 characters are the protocol caption, followed by "nn.nn\n"
		if ((
				!"e-RIC RFB xx.xx\n".substring(0, 10).equals(
						PVstring.substring(0,10)))
				||
				(!((msgArray[10]<=0x39) && (msgArray[10]>=0x30))) // then _must_ be a digit
				||
				(!((msgArray[11]<=0x39) && (msgArray[11]>=0x30))) // then _must_ be a digit
				||
				(!(msgArray[12]==0x2e)) // then _must_ be a dot
				||
				(!((msgArray[13]<=0x39) && (msgArray[13]>=0x30))) // then _must_ be a digit
				||
				(!((msgArray[14]<=0x39) && (msgArray[14]>=0x30))) // then _must_ be a digit
				||
				(!(msgArray[15]==0x0a)) // then _must_ be a line feed
		  ) {
			throw new RCException(Messages.get("Device hasn't a valid server version (protocol error)"));
		}
		
		// Each digit is its ASCII code minus 0x30. For example, "03.08" gives major 3 and minor 8.
		this.major = (msgArray[10]-0x30)*10+(msgArray[11]-0x30);
		this.minor = (msgArray[13]-0x30)*10+(msgArray[14]-0x30);
	}

	/**
	 * Writes v and r as two digits each, so only values from 0 to 99 give the 16-byte form that
	 * readVersion accepts.
	 */
	public void writeVersion(MessageOutput out, int v, int r) throws IOException {
		String vS=""+v;
		String rS=""+r;
		if (v<10) {
			vS="0"+vS;
		}
		if (r<10) {
			rS="0"+rS;
		}
		
		// Takes the same 10-character caption that readVersion checks, so both sides build the
		// line from one literal.
		String PV_STRING = "e-RIC RFB xx.xx\n".substring(0, 10)+vS+"."+rS+"\n";
		write(PV_STRING.getBytes());

		out.send(this);
	}
}
