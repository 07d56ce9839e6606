/*
 * Reads one value from input into a public field, dropping one leading value first when packet is
 * false.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.core.io.Pdu;

public class ValueReader extends Pdu {
	public int value;

	public void readValue(DataInput input, boolean packet) throws IOException {
		if (!packet) input.read();
		value = input.read();
	}
}
