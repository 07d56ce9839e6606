/*
 * Parses an authentication challenge frame of exactly 73 bytes: a 9-byte text prefix that must
 * read "RSP CHAL=", followed by a 64-byte challenge. The no-argument instance holds null and
 * serves to call read, which returns a new instance holding the copied challenge.
 */
package nn.pp.obmevex.scan.impl.rsp.V01_00;

import java.io.IOException;

import nn.pp.core.io.DataInput;
import nn.pp.obmevex.scan.ScanException;
import nn.pp.obmevex.scan.impl.rsp.Response;

public class AuthChallenge implements Response
{
    private final byte[] challenge;

    public AuthChallenge()
    {
        this(null);
    }

    private AuthChallenge(final byte[] challenge)
    {
        this.challenge = challenge;
    }

    @Override
    public AuthChallenge read(final DataInput input) throws IOException, ScanException
    {
        final byte[] challengeMessage = new byte[73];
        final byte[] challenge = new byte[64];

        input.readFully(challengeMessage);

        // ISO-8859-1 maps each byte to exactly one char, so the first nine chars are bytes 0 to 8
        // of the frame.
        final String prefix = new String(challengeMessage, "ISO-8859-1").substring(0, 9);
        if(!prefix.equals("RSP CHAL=")) throw new ScanException("Device doesn't have valid authentication challenge format");

        System.arraycopy(challengeMessage, 9, challenge, 0, challenge.length);

        return new AuthChallenge(challenge);
    }

    @Override
    public void accept(final ResponseVisitor commandVisitor)
    {
    }

    public byte[] getChallenge()
    {
        return challenge;
    }
}
