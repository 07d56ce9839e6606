/*
 * Implements the MSP handler hooks for protocol 01.04, reusing the 01.02 PDU classes for most
 * messages and using the 01.04 forms for redirect, status and value exchanges. loadPdus builds one
 * reusable PDU object per message kind, and negotiateProtocolVersion and processInitialHandshake
 * set up the session. The other hooks encode frames to the inherited out, or decode frames from in
 * into inherited fields. Send hooks are synchronized on the handler, and read hooks pass true
 * because the caller has already consumed each header.
 */
package nn.pp.talretro.impl.msp.V01_04;

import java.io.IOException;
import java.util.logging.Level;

import nn.pp.talretro.VirtualMediaException;
import platform.core.Codes;
import talretro.impl.RedirectedObject;
import talretro.impl.msp.MspHandler;
import nn.pp.talretro.impl.msp.V01_02.BitmapPdu;
import nn.pp.talretro.impl.msp.V01_02.ChallengePdu;
import nn.pp.talretro.impl.msp.V01_02.ClosePdu;
import nn.pp.talretro.impl.msp.V01_02.LoginPdu;
import nn.pp.talretro.impl.msp.V01_02.ModePdu;
import nn.pp.talretro.impl.msp.V01_02.NoopPdu;
import nn.pp.talretro.impl.msp.V01_02.ReleasePdu;
import nn.pp.talretro.impl.msp.V01_02.SizePdu;
import nn.pp.talretro.impl.msp.V01_02.StringPdu;
import nn.pp.talretro.impl.msp.V01_02.TextPdu;
import nn.pp.talretro.impl.msp.handshake.Greeting;
import nn.pp.talretro.impl.msp.handshake.ServerVersion;

public class MspHandlerV01_04 extends MspHandler
{
    //protocol specific PDU implementations - client side
    private Greeting versionNegotiator;
    private ServerVersion versionReceiver;

    private TextPdu textPdu;
    private LoginPdu loginPdu;
    private NoopPdu noopPdu;
    private ChallengePdu challengePdu;
    private StringPdu stringPdu;
    private StatusAckPdu statusAckPdu;
    /**
     * This is the 01.04 RedirectPdu from this package, since the 01.02 one is not imported.
     */
    private RedirectPdu redirectPdu;
    private ClosePdu closePdu;
    private ReleasePdu releasePdu;
    private CountPdu countPdu;
    private SizePdu sizePdu;
    private BitmapPdu bitmapPdu;
    private ModePdu modePdu;

    /**
     * Set by the first type-128 PDU and never cleared here, so every later type-128 PDU calls
     * finishHandshake.
     */
    private boolean handshakeDone = false;

    @Override
    protected void loadPdus()
    {
        // Every hook dereferences these fields, so a hook called before this runs throws
        // NullPointerException.
        versionNegotiator = new Greeting();
        versionReceiver = new ServerVersion();

        textPdu = new TextPdu();
        loginPdu = new LoginPdu();
        noopPdu = new NoopPdu();
        challengePdu = new ChallengePdu();
        stringPdu = new StringPdu();
        statusAckPdu = new StatusAckPdu();
        redirectPdu = new RedirectPdu();
        closePdu = new ClosePdu();
        releasePdu = new ReleasePdu();
        countPdu = new CountPdu();
        sizePdu = new SizePdu();
        bitmapPdu = new BitmapPdu();
        modePdu = new ModePdu();
    }


    @Override
    protected void negotiateProtocolVersion() throws IOException, VirtualMediaException
    {
        // The greeting must go out first; the server's major and minor are then adopted unchanged
        // and echoed back.
        versionNegotiator.writeGreeting(out);
        versionReceiver.readVersion(in);
        majorVersion = versionReceiver.major;
        minorVersion = versionReceiver.minor;
        versionReceiver.writeVersion(out, majorVersion, minorVersion);
    }

    @Override
    protected void processInitialHandshake(int pduType) throws IOException, VirtualMediaException
    {
        switch (pduType)
        {
            case 128:
            {
                if (!handshakeDone)
                {
                    startHandshake(true);
                    handshakeDone = true;
                }
                else
                {
                    finishHandshake();
                }

                break;
            }
        }
    }

    @Override
    public void quit()
    {
        // Cleared before sending, so it is false even if the quit message fails; that IOException
        // is only logged.
        running = false;

        try
        {
            // Quit goes out as a count PDU whose 32-bit value is a shared code constant.
            sendValue(Codes.code838991875);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "IOexception sending MSP Quit Message", e); // NOI18N
        }
    }

    @Override
    protected synchronized void sendText() throws IOException
    {
        textPdu.writeText(out, text);
    }

    @Override
    protected synchronized void sendLogin() throws IOException
    {
        loginPdu.writeLogin(out, username, password);
    }

    @Override
    protected synchronized void sendNoop() throws IOException
    {
        noopPdu.writeNoop(out);
    }

    @Override
    protected synchronized void sendString(String str) throws IOException, VirtualMediaException
    {
        stringPdu.writeString(out, str);
    }

    @Override
    protected synchronized void sendRedirect(int drive, int isCD, int driveType, boolean writable,
                                             RedirectedObject medium) throws IOException, VirtualMediaException
    {
        // The 01.04 form appends isCD as a 32-bit field after the 01.02 redirect layout.
        redirectPdu.writeRedirect(out, drive, isCD, driveType, writable, medium);
    }

    @Override
    protected synchronized void sendClose() throws IOException
    {
        closePdu.writeClose(out);
    }

    @Override
    protected synchronized void sendRelease() throws IOException
    {
        releasePdu.writeRelease(out);
    }

    @Override
    protected synchronized void sendSectors(int drive, int sectorCount, int sectorSize, byte[] data) throws IOException
    {
        // drive becomes the encoding byte, and sectorCount and sectorSize become the width and
        // height, so 4 sectors of 512 bytes send 2048 bytes taken from data.
        bitmapPdu.writeImage(out, drive, sectorCount, sectorSize, data);
    }

    @Override
    protected synchronized void sendMode(int mode) throws IOException
    {
        modePdu.writeMode(out, mode);
    }

    @Override
    protected synchronized void sendValue(int value) throws IOException
    {
        // A count PDU is type 3, a zero byte, a zero 16-bit pad, then the full 32-bit value.
        countPdu.writeCount(out, value);
    }

    @Override
    protected byte[] readChallenge() throws IOException, VirtualMediaException
    {
        challengePdu.readChallenge(in);
        return challengePdu.response;
    }

    @Override
    protected boolean readStatus() throws IOException
    {
        // Reads a flag byte, skips 16 bits, then reads a 32-bit result; ok needs a nonzero flag
        // and a result equal to a shared code constant, and status gets the whole result.
        statusAckPdu.readStatusAck(in, true);
        status = statusAckPdu.result;
        return statusAckPdu.ok;
    }

    @Override
    protected void readClose() throws IOException
    {
        closePdu.readClose(in, true);
    }

    @Override
    protected void readRelease() throws IOException
    {
        releasePdu.readRelease(in, true);
    }

    @Override
    protected int readValue() throws IOException
    {
        countPdu.readCount(in, true);
        return countPdu.count;
    }

    @Override
    protected void readReadRequest() throws IOException
    {
        sizePdu.readSize(in, true);
        // Both are unsigned: a 16-bit count and a 32-bit first sector widened to long, so
        // 0xFFFFFFFF gives 4294967295.
        sectorCount = sizePdu.width;
        firstSector = sizePdu.timestamp;
    }

    @Override
    protected void readWriteRequest() throws IOException
    {
        bitmapPdu.readImageHeader(in, true);
        // writeData is the PDU's reused buffer, which only grows, so the next write request can
        // overwrite it, and it may be longer than writeSectorCount times sector size.
        writeData = bitmapPdu.imageData;
        writeFirstSector = bitmapPdu.timestamp;
        writeSectorCount = bitmapPdu.width;
    }
}
