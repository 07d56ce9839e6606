/*
 * Picks a login scheme from a server-offered bit mask and the credentials at hand, tells the
 * server which scheme through the handler, then answers the server's challenge in that same
 * scheme. Calls must come in order: configure, then authenticate, then handleChallenge. The scheme
 * field carries the choice from authenticate into handleChallenge, and handleChallenge throws if
 * no scheme was picked. For MD5, the digest object is created in authenticate and used in
 * handleChallenge.
 */
package nn.pp.obmevex.impl.rfb.V01_21;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import platform.core.Messages;
import nn.pp.obmevex.RCException;
import obmevex.impl.rfb.RfbHandler;

public class Authenticator {
    private RfbHandler handler;
    private Logger logger;
    protected String username;
    protected String password;
    protected String sessionId;
    protected String rdmSessionId;
    private MessageDigest digest;
    /**
     * These scheme codes are internal only; the codes sent on the wire are the bit values tested
     * in authenticate (4, 2, 1, 16).
     */
    private static final int NONE = -1;
    private static final int PLAIN = 0;
    private static final int MD5 = 1;
    private static final int HTTP_SESSION = 2;
    private static final int RDM_SESSION = 3;
    /**
     * Bit mask set by configure; it stays 0 until then, so authenticate finds no scheme and
     * throws.
     */
    private int authFlags;
    private int scheme;

    public Authenticator(RfbHandler handler, Logger logger) {
        authFlags = 0;
        scheme = NONE;
        this.handler = handler;
        this.logger = logger;
    }

    public void configure(int authFlags, String username, String password, String sessionId, String rdmSessionId) {
        this.authFlags = authFlags;
        this.username = username;
        this.password = password;
        this.sessionId = sessionId;
        this.rdmSessionId = rdmSessionId;
    }

    /**
     * Checks the bits in priority order: MD5 (0x4), plain (0x2), RDM session (0x10), HTTP session
     * (0x1). The first bit that is set and has non-null credentials wins. Example: flags 0x6 with
     * username and password picks MD5; flags 0x11 with only sessionId skips 0x10 and picks HTTP
     * session.
     */
    public void authenticate() throws IOException, RCException {
        if ((authFlags & 0x4) != 0x0 && username != null && password != null) {
            logger.log(Level.FINE, Messages.get("Using MD5 authentication"));
            scheme = MD5;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.WARNING, Messages.get("MD5 not available, using plain authentication."));
                // If MD5 is missing, the login still goes ahead with the plain request code 2.
                scheme = PLAIN;
            }
        } else if ((authFlags & 0x2) != 0x0 && username != null && password != null) {
            logger.log(Level.FINE, Messages.get("Using Plain authentication"));
            scheme = PLAIN;
        } else if ((authFlags & 0x10) != 0x0 && rdmSessionId != null) {
            logger.log(Level.FINE, Messages.get("Using RDM Session ID authentication"));
            scheme = RDM_SESSION;
        } else if ((authFlags & 0x1) != 0x0 && sessionId != null) {
            logger.log(Level.FINE, Messages.get("Using HTTP Session ID authentication"));
            scheme = HTTP_SESSION;
        }
        switch (scheme) {
            case PLAIN: {
                handler.sendAuthRequest(username, 2, 0);
                break;
            }
            case MD5: {
                handler.sendAuthRequest(username, 4, 0);
                break;
            }
            case HTTP_SESSION: {
                // HTTP session sends an empty name; the identity goes in the challenge response
                // instead.
                handler.sendAuthRequest("", 1, 0);
                break;
            }
            case RDM_SESSION: {
                // RDM session always sends the fixed name "super" with code 16.
                handler.sendAuthRequest("super", 16, 0);
                break;
            }
            default: {
                throw new RCException(Messages.get("No proper authentication scheme found"));
            }
        }
    }

    /**
     * Plain and RDM expect no challenge (null) and throw if one arrives; MD5 accepts a challenge
     * or none; HTTP session needs exactly 65 bytes.
     */
    public void handleChallenge(byte[] data) throws IOException, RCException {
        String challengeResponse;
        switch (scheme) {
            case PLAIN: {
                if (data != null) {
                    throw new RCException(Messages.get("Protocol error: bad challenge size"));
                }
                handler.sendAuthResponse(password);
                break;
            }
            case MD5: {
                if (data != null) {
                    // Hashes the challenge bytes, if any, followed by the password in ISO-8859-1;
                    // digest() then resets the object.
                    digest.update(data);
                }
                digest.update(password.getBytes("ISO-8859-1"));
                final byte[] digested = digest.digest();
                challengeResponse = handler.encodeDigest(digested);
                handler.sendAuthResponse(challengeResponse);
                break;
            }
            case HTTP_SESSION: {
                if (data != null && data.length == 65) {
                    final byte[] challengeData = new byte[64];
                    // Only the first 64 of the 65 bytes are hashed; the last byte is left out.
                    System.arraycopy(data, 0, challengeData, 0, 64);
                    challengeResponse = handler.hashChallenge(challengeData, "MD5");
                    // The hashed response is sent NUL-terminated.
                    handler.sendAuthResponse(challengeResponse + '\0');
                    break;
                }
                throw new RCException(Messages.get("Protocol error: bad challenge size"));
            }
            case RDM_SESSION: {
                if (data != null) {
                    throw new RCException(Messages.get("Protocol error: bad challenge size"));
                }
                handler.sendAuthResponse(rdmSessionId + '\0');
                break;
            }
            default: {
                throw new RCException(Messages.get("No proper authentication scheme found"));
            }
        }
    }
}
