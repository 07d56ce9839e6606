/*
 * Reads a key/value list with the inherited pair reader and keeps the pairs in entries.
 */
package obmevex.impl.rfb.V01_22;

import java.io.IOException;
import java.util.List;

import nn.pp.core.protocol.DataInput;
import nn.pp.obmevex.impl.rfb.V01_21.PairListResponse;
import app.obmevex.impl.KeyValuePair;

/**
 * The key/value list of 01.21 under the name 01.28 and 01.29 use.
 */
public class KeyValueListReader extends PairListResponse {
	public List<KeyValuePair<String, String>> entries;

	public void read(DataInput reader, boolean skipType) throws IOException {
		readPairs(reader, skipType);
		// Set only after readPairs returns, so a failed read leaves entries unchanged.
		entries = pairs;
	}
}
