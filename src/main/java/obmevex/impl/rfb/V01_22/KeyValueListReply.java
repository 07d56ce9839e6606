package obmevex.impl.rfb.V01_22;

import java.io.IOException;

import nn.pp.core.protocol.DataInput;
import nn.pp.obmevex.impl.rfb.V01_21.PairListResponse;

/**
 * The key/value list of 01.21 under the name 01.22 uses.
 */
public class KeyValueListReply extends PairListResponse {
	public void readList(DataInput reader, boolean skipType) throws IOException {
		// The pairs read stay in the inherited pairs field; nothing is returned.
		readPairs(reader, skipType);
	}
}
