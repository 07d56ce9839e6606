package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;

import platform.core.Messages;
import nn.pp.core.pdu.DataInput;
import nn.pp.core.pdu.PduWriter;
import nn.pp.talretro.VirtualMediaException;

/**
 * ChallengePdu - client side.
 */
public class ChallengePdu extends PduWriter
{
    /**
     * Holds the received challenge.
     */
    public byte[] response;

    /**
     * Reads challenge pdu.
     *
     * @param input input to read from
     * @throws IOException if some problems occured
     * @throws nn.pp.talretro.VirtualMediaException
     *                     if invalid challenge format
     */
    public void readChallenge(DataInput input) throws IOException, VirtualMediaException
    {
        // A fixed 73-byte reply: a 9-byte "MSP CHAL=" prefix followed by a 64-byte challenge.
        byte[] reply = new byte[73];
        response = new byte[64];
        input.readFully(reply);
        // The string is decoded with the platform charset; the prefix check covers only the first
        // 9 characters.
        if (!(new String(reply)).substring(0, 9).equals("MSP CHAL="))
            throw new VirtualMediaException(Messages.get("Device doesn't have valid authentication challenge format"));
        System.arraycopy(reply, 9, response, 0, response.length);
    }
}
