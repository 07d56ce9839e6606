package nn.pp.obmevex.impl.rfb.version;

import java.io.IOException;

import nn.pp.core.util.MessageOutput;
import nn.pp.core.util.OutputMessage;
import obmevex.impl.rfb.RfbConstants;

/**
 * The client's hello: the protocol caption of the version line followed by "P", 11 bytes, sent
 * before the device announces its version.
 */
public class VersionRequest extends OutputMessage {

	/**
	 * The first 10 characters of the version line plus P give 11 characters, and ISO-8859-1 keeps
	 * one byte per character. A version line shorter than 10 characters makes substring throw.
	 */
	public void send(MessageOutput out) throws IOException {
		write((RfbConstants.VERSION_STRING.substring(0, 10) + "P").getBytes("ISO-8859-1"));
		out.send(this);
	}

	/**
	 * writeVersion, sendVersion, sendHello and write are other names for send and put out the same
	 * bytes.
	 */
	public void writeVersion(MessageOutput out) throws IOException {
		send(out);
	}

	public void sendVersion(MessageOutput out) throws IOException {
		send(out);
	}

	public void sendHello(MessageOutput out) throws IOException {
		send(out);
	}

	public void write(MessageOutput out) throws IOException {
		send(out);
	}
}
