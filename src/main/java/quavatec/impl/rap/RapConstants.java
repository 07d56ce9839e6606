/*
 * Protocol constants for RAP, all public static finals: banner strings, the prefixes that start
 * challenge and response text, numeric message type codes with two flag values, and mode and level
 * numbers.
 */
package quavatec.impl.rap;

/** Constants of the RAP protocol. */
public class RapConstants
{
    /**
     * VERSION_BANNER ends in a newline and PRODUCT_BANNER does not.
     */
    public static final String PRODUCT_BANNER = "e-RIC RAP P",
               VERSION_BANNER = "e-RIC RAP xx.xx\n";
    
    /**
     * Both prefixes are nine characters long, so the text after either one starts at index 9.
     */
    public static final String CHALLENGE_PREFIX = "RAP CHAL=";
    public static final String RESPONSE_PREFIX  = "RAP RESP=";
    
    /**
     * FLAG_FINAL (0x81) has the same 0x80 bit as FLAG_ERROR, so a test that masks with 0x80
     * matches both.
     */
    public static final int TYPE_NONE      = 0x00,
                            TYPE_INIT      = 0x01,
                            TYPE_CHALLENGE = 0x02,
                            TYPE_RESULT    = 0x03,
                            TYPE_ACK       = 0x04,
                            TYPE_NEW       = 0x05,
                            TYPE_RETRY     = 0x06,
                            TYPE_FAIL      = 0x07,
                            TYPE_FORWARD   = 0x08,
                            
                            FLAG_ERROR     = 0x80,
                            FLAG_FINAL     = 0x81;
    
    /**
     * TYPE_RESPONSE has the value 0, the same as TYPE_NONE.
     */
    public static final int TYPE_RESPONSE = 0,
                            MODE_ALTERNATE = 1,
                            MODE_STRICT  = 2;
    
    public static final int LEVEL_LOW  = 0,
                            LEVEL_HIGH = 1;
}
