/*
 * Adapts the generic MSP handler to the 01.02 wire format by routing each send and read hook to
 * one long-lived PDU object per message kind. loadPdus builds those objects, and
 * negotiateProtocolVersion and processInitialHandshake set up the session. The other hooks then
 * write frames to the inherited out, or decode frames from in into inherited fields such as
 * status, sectorCount and writeData. Read hooks pass true because the caller has already consumed
 * each PDU's header.
 */
package nn.pp.talretro.impl.msp.V01_02;

import java.io.IOException;
import java.util.logging.Level;

import nn.pp.talretro.VirtualMediaException;
import talretro.impl.RedirectedObject;
import talretro.impl.msp.MspHandler;
import nn.pp.talretro.impl.msp.handshake.Greeting;
import nn.pp.talretro.impl.msp.handshake.ServerVersion;

/**
 * MspHandlerV01_02 - concrete handler for MSP protocol version 01.02
 */
public class MspHandlerV01_02 extends MspHandler
{
    //protocol specific PDU implementations - client side
    private Greeting versionNegotiator;
    private ServerVersion versionReceiver;

    private TextPdu textPdu;
    private LoginPdu loginPdu;
    private NoopPdu noopPdu;
    private ChallengePdu challengePdu;
    private StringPdu stringPdu;
    private StatusPdu statusPdu;
    private RedirectPdu redirectPdu;
    private ClosePdu closePdu;
    private ReleasePdu releasePdu;
    private ValuePdu valuePdu;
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
        statusPdu = new StatusPdu();
        redirectPdu = new RedirectPdu();
        closePdu = new ClosePdu();
        releasePdu = new ReleasePdu();
        valuePdu = new ValuePdu();
        sizePdu = new SizePdu();
        bitmapPdu = new BitmapPdu();
        modePdu = new ModePdu();
    }

    @Override
    protected boolean isLegacyProtocol()
    {
        return false;
    }

    @Override
    protected boolean supportsVersionNegotiation()
    {
        return true;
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
            // Other PDU types fall through the switch and are ignored.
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
            // Quit is a value PDU: type byte 3, then value byte 0.
            sendValue(0);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "IOexception sending MSp Quit Message", e); // NOI18N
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
        valuePdu.writeValue(out, value);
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
        // ok needs a nonzero first byte and a zero second byte; that second byte also becomes
        // status.
        statusPdu.readStatus(in, true);
        status = statusPdu.status;
        return statusPdu.ok;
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
        valuePdu.readValue(in, true);
        return valuePdu.value;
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
        // overwrite it, and it may be longer than sectorCount times sector size.
        writeData = bitmapPdu.imageData;
        writeFirstSector = bitmapPdu.timestamp;
        writeSectorCount = bitmapPdu.width;
    }
}
