package nn.pp.obmevex.scan.impl.rsp.V01_00;

/**
 * The messages of the scan protocol; each goes on the wire as its ordinal in one type byte.
 */
public enum ProtoMessages
{
    /**
     * Ordinals run from 0 for AUTH_REQUEST to 7 for QUIT_RESP; reordering or inserting entries
     * changes the wire values.
     */
    AUTH_REQUEST,
    AUTH_RESPONSE,
    SCAN_REQUEST,
    SCAN_RESPONSE,
    PING,
    PONG,
    QUIT_REQ,
    QUIT_RESP,
}
