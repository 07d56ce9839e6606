package obmevex.impl.rfb.V01_22;

import nn.pp.obmevex.impl.rfb.V01_21.PairListResponse;

/**
 * The key/value list of 01.21 under the name 01.27 uses.
 */
public class PairListReply extends PairListResponse {
}
