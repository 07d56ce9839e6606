/*
 * Reads the fixed 73-byte authentication challenge, checks its 9-character prefix against the
 * protocol constant, and keeps the bytes after the prefix.
 */
package remote.console.quavatec.impl.rap.common;

import java.io.IOException;

import app.quavatec.AudioException;
import platform.core.Messages;
import quavatec.impl.rap.RapConstants;
import remote.console.core.io.DataInput;
import remote.console.core.io.PacketBuffer;

public class ChallengeReply extends PacketBuffer {
    public byte[] challenge;

    public void readChallenge(DataInput in) throws IOException, AudioException {
        byte[] bytes = new byte[73];

        challenge = new byte[64];
        in.readBytes(bytes);
        String str = new String(bytes);

        if (!str.substring(0, 9).equals(RapConstants.CHALLENGE_PREFIX)) {
            throw new AudioException(Messages.get("Device doesn\'t have valid authentication challenge format"));
        }
        // The 9 prefix bytes plus the 64 challenge bytes account for all 73 bytes read.
        System.arraycopy(bytes, 9, challenge, 0, challenge.length);
    }
}
