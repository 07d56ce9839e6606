/*
 * Reads a one-byte count of key/value pairs. Each pair gives both one-byte lengths first, then the
 * key bytes and the value bytes. These are decoded with the platform default charset into a Pair.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import nn.pp.core.protocol.DataInput;
import nn.pp.core.protocol.MessageBase;
import app.obmevex.impl.KeyValuePair;
import app.obmevex.impl.Pair;

public class PairListResponse extends MessageBase {
	public List<KeyValuePair<String, String>> pairs;

	public void readPairs(DataInput reader, boolean skipType)
			throws IOException {
		if (!skipType)
			reader.readUnsignedByte();
		pairs = new Vector<KeyValuePair<String, String>>();
		int count = reader.readUnsignedByte();
		int key, value;
		byte[] keyBytes, valueBytes;
		for (int i = 0; i < count; i++) {
			key = reader.readUnsignedByte();
			value = reader.readUnsignedByte();
			keyBytes = new byte[key];
			valueBytes = new byte[value];
			// Both lengths come before both strings, so the key bytes start only after the value
			// length byte.
			reader.readFully(keyBytes, 0, key);
			reader.readFully(valueBytes, 0, value);
			pairs.add(new Pair<String, String>(new String(keyBytes),
					new String(valueBytes)));
		}
	}
}
