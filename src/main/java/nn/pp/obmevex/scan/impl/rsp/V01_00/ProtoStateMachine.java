package nn.pp.obmevex.scan.impl.rsp.V01_00;

/**
 * Which messages the session takes in which state, and the state each leads to. Before the log-in
 * only log-in messages pass; the scan request starts the scan; a quit either way, and every reset,
 * ends the session.
 */
class ProtoStateMachine
{
    private ProtoStates state = ProtoStates.UNKNOWN;

    ProtoStates state()
    {
        return state;
    }

    void setState(final ProtoStates state)
    {
        this.state = state;
    }

    /**
     * Before the log-in, only log-in and quit messages pass, and after it a second AUTH_REQUEST
     * never does. A scan response needs SCANNING and a scan request needs AUTHENTICATED, so only
     * one scan request passes. TERMINATED passes nothing.
     */
    boolean accepts(final ProtoMessages message)
    {
        switch(state)
        {
        case UNKNOWN:
            return message == ProtoMessages.AUTH_REQUEST || message == ProtoMessages.AUTH_RESPONSE
                    || message == ProtoMessages.QUIT_REQ || message == ProtoMessages.QUIT_RESP;
        case AUTHENTICATED:
            return message != ProtoMessages.AUTH_REQUEST && message != ProtoMessages.SCAN_RESPONSE;
        case SCANNING:
            return message != ProtoMessages.AUTH_REQUEST && message != ProtoMessages.SCAN_REQUEST;
        default:
            return false;
        }
    }

    /**
     * advance does not check accepts. A quit ends the session from any state; the other moves
     * happen only from their one source state.
     */
    void advance(final ProtoMessages message)
    {
        if(message == ProtoMessages.QUIT_REQ || message == ProtoMessages.QUIT_RESP)
        {
            state = ProtoStates.TERMINATED;
        } else if(message == ProtoMessages.AUTH_RESPONSE && state == ProtoStates.UNKNOWN)
        {
            state = ProtoStates.AUTHENTICATED;
        } else if(message == ProtoMessages.SCAN_REQUEST && state == ProtoStates.AUTHENTICATED)
        {
            state = ProtoStates.SCANNING;
        }
    }
}
