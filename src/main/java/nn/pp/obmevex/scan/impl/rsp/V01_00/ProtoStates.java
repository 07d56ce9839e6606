package nn.pp.obmevex.scan.impl.rsp.V01_00;

/**
 * States of the scan session; UNKNOWN comes first, before the log-in.
 */
public enum ProtoStates
{
    UNKNOWN,
    AUTHENTICATED,
    SCANNING,
    /**
     * No message is accepted here, and no move leads out of this state.
     */
    TERMINATED,
}
