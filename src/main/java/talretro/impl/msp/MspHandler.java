package talretro.impl.msp;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import platform.core.Codes;
import platform.core.Messages;
import platform.core.NotificationListener;
import nn.pp.core.base.Connection;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.Session;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;
import nn.pp.talretro.impl.msp.V01_02.MspHandlerV01_02;
import nn.pp.talretro.impl.msp.V01_04.MspHandlerV01_04;
import obmevex.impl.rfb.RfbMountStatus;
import talretro.impl.RedirectedObject;

/**
 * Base of the MSP protocol handlers: owns the media session's own connection to the device, runs
 * the version exchange, the log-in and the redirect, then serves the device's sector reads and
 * writes from the lent medium in its read thread. Each version fills the slots below with its
 * own PDUs.
 *
 * The device's messages: 0x80 a handshake step (the challenge, then the log-in's status),
 * {@link #STATUS} the redirect's status, {@link #READ} a read request, 2 a write request, 3 its
 * quit. A refusal or the end of the session reaches the listener as a notification.
 */
public abstract class MspHandler
{
    /** The device's types beside the handshake step 0x80. */
    public static final int STATUS = 0x81;
    public static final int READ = 0x83;
    public static final int WRITE = 2;
    public static final int QUIT = 3;

    protected DataInput in;
    protected Session out;
    protected int majorVersion;
    protected int minorVersion;
    /**
     * Cleared by close on any thread, read by the read thread's loop.
     */
    protected volatile boolean running;
    protected Logger logger;
    protected String text;
    protected String username;
    protected String password;
    /** The last status read. */
    protected int status;
    /** A read request: the sector count and the first sector. */
    protected int sectorCount;
    protected long firstSector;
    /** A write request: the data, the first sector and the sector count. */
    protected byte[] writeData;
    protected long writeFirstSector;
    protected int writeSectorCount;

    private Connection connection;
    private NotificationListener listener;
    /**
     * Set only by finishHandshake; logIn reads steps until handshakeFinished is true.
     */
    private boolean handshakeFinished;
    private boolean loggedIn;
    private int drive;
    private RedirectedObject medium;

    /**
     * Connects, exchanges the versions and returns the handler for the version the device
     * announced; {@link #logIn} follows.
     */
    public static MspHandler open(Logger logger, X509TrustManager trustManager, String host, int port, boolean ssl,
            NotificationListener listener) throws IOException, VirtualMediaException
    {
        Connection connection = new Connection(logger, trustManager);
        try
        {
            connection.connect(host, port, ssl);
            // every version sends the same greeting and echoes the device's version
            MspHandler handler = new MspHandlerV01_02();
            handler.attach(logger, connection, listener);
            handler.negotiateProtocolVersion();
            // Only major version 1 is served.
            if (handler.majorVersion != 1)
            {
                throw new VirtualMediaException(Messages.get("Device hasn't a valid server version (protocol error)"));
            }
            // 01.02 serves 01.03 too, 01.04 the later ones
            if (handler.minorVersion >= 4)
            {
                MspHandler chosen = new MspHandlerV01_04();
                chosen.attach(logger, connection, listener);
                // The versions are copied, not negotiated again, because the shared connection is
                // already past the exchange.
                chosen.majorVersion = handler.majorVersion;
                chosen.minorVersion = handler.minorVersion;
                handler = chosen;
            }
            return handler;
        }
        catch (IOException | VirtualMediaException e)
        {
            // No handler is returned to own the connection, so it is closed here.
            connection.close();
            throw e;
        }
    }

    private void attach(Logger logger, Connection connection, NotificationListener listener)
    {
        this.logger = logger;
        this.connection = connection;
        this.listener = listener;
        in = connection.reader();
        out = connection.writer();
        // loadPdus runs last, once the connection's streams are set.
        loadPdus();
    }

    /**
     * Logs in with the user and the password or RDM session; false when the device refused,
     * which the listener is told.
     */
    public boolean logIn(String user, String secret) throws IOException, VirtualMediaException
    {
        username = user;
        password = secret;
        // A device that never sends its status keeps this loop blocked.
        while (!handshakeFinished)
        {
            processInitialHandshake(in.readUnsignedByte());
        }
        return loggedIn;
    }

    /**
     * Answers the device's first step: the log-in and, with the challenge, its digest.
     */
    protected void startHandshake(boolean challenge) throws IOException, VirtualMediaException
    {
        // Order: the challenge is read, then the log-in is sent, then the digest.
        byte[] data = challenge ? readChallenge() : null;
        sendLogin();
        if (challenge)
        {
            sendString(answer(data, password));
        }
    }

    /**
     * The device's second step carries the log-in's status.
     */
    protected void finishHandshake() throws IOException, VirtualMediaException
    {
        loggedIn = readStatus();
        handshakeFinished = true;
        if (!loggedIn)
        {
            refused(0x30000000);
        }
    }

    /**
     * The answer to the challenge: the MD5 digest of the challenge and the secret, in lower-case
     * hex.
     */
    public static String answer(byte[] challenge, String secret) throws VirtualMediaException
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(challenge);
            // The secret's bytes depend on Messages.getCharset(), so another charset gives another
            // digest for the same password.
            digest.update(secret.getBytes(Messages.getCharset()));
            StringBuilder text = new StringBuilder();
            for (byte b : digest.digest())
            {
                // Two digits per byte: 16 MD5 bytes make 32 characters, and byte 0x0a becomes
                // "0a".
                text.append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new VirtualMediaException(e);
        }
    }

    /**
     * Lends the medium to the device's drive slot. Returns null when the device took it, else its
     * status, which the listener is told: a warning still lends the medium, anything else refuses
     * it. Once lent, the read thread serves the device.
     */
    public RfbMountStatus redirect(int drive, RedirectedObject medium, boolean writable)
            throws IOException, VirtualMediaException
    {
        this.drive = drive;
        this.medium = medium;
        // The type's ordinal is sent, so reordering DriveType changes what the device receives.
        boolean cd = medium.getDriveType() == TalreTro.DriveType.CDROM;
        sendRedirect(drive, cd ? 1 : 0, medium.getDriveType().ordinal(), writable, medium);
        // The first message after the request must be STATUS; anything else, a READ included, is a
        // protocol error.
        if (in.readUnsignedByte() != STATUS)
        {
            throw new VirtualMediaException(Messages.get("Protocol error"));
        }
        RfbMountStatus remark = readStatus() ? null : refused(0x30010000);
        if (remark != null && !remark.isWarning())
        {
            return remark;
        }
        // running is set before the thread starts, so its loop runs at least once.
        running = true;
        Thread reader = new Thread(new Runnable()
        {
            public void run()
            {
                receive();
            }
        }, "MSP Reader");
        // A daemon, so a reader blocked on the connection does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        return remark;
    }

    /**
     * Tells the listener the device's status; 01.02 gives the entry of the code's group, later
     * versions the whole code.
     */
    private RfbMountStatus refused(int group)
    {
        // A status with bits above its low byte already holds its group; otherwise the group is
        // ORed in: status 5 with group 0x30010000 gives 0x30010005.
        RfbMountStatus remark = new RfbMountStatus(0, (status & 0xffffff00) != 0 ? status : group | status);
        listener.receivedNotification(remark);
        return remark;
    }

    private void receive()
    {
        try
        {
            while (running)
            {
                int type = in.readUnsignedByte();
                switch (type)
                {
                    case READ:
                        readReadRequest();
                        // Each READ is answered on this thread, so the next message waits until
                        // its sectors are sent.
                        serveRead();
                        break;
                    case WRITE:
                        readWriteRequest();
                        serveWrite();
                        break;
                    case QUIT:
                        // 01.02 gives the entry of the session group's code, later versions the code
                        int reason = readValue();
                        // close first clears running, so a failing read on the closed connection
                        // is not reported again.
                        close();
                        listener.receivedNotification(new RfbMountStatus(0, (reason & 0xffffff00) != 0 ? reason
                                : Codes.code838991872 | reason));
                        return;
                    default:
                        // An unknown type ends the session through the catch below, reported as a
                        // lost connection.
                        throw new IOException(Messages.get("Unknown message type") + " " + type);
                }
            }
        }
        catch (IOException e)
        {
            // With running false, close was called and the failing read is expected; nothing is
            // reported.
            if (running)
            {
                logger.log(Level.WARNING, Messages.get("Connection lost"), e);
                close();
                listener.receivedNotification(new RfbMountStatus(0, Codes.code805437441));
            }
        }
    }

    /**
     * The sectors asked for, each of the medium's sector size; none when they cannot be read.
     */
    private void serveRead() throws IOException
    {
        int size = medium.getSectorSize();
        // The buffer is sectorCount times the sector size: 16 sectors of 2048 bytes take 32768
        // bytes.
        byte[] data = new byte[sectorCount * size];
        try
        {
            medium.read(firstSector, sectorCount, data);
        }
        catch (IOException | VirtualMediaException | IndexOutOfBoundsException e)
        {
            logger.log(Level.WARNING, "read " + sectorCount + " at " + firstSector, e);
            // A failed read still answers, with size 0, so the device is not left waiting.
            size = 0;
        }
        sendSectors(drive, sectorCount, size, data);
    }

    /**
     * Writes the sectors sent and answers with the count written, none when refused.
     */
    private void serveWrite() throws IOException
    {
        int count = 0;
        try
        {
            medium.write(writeFirstSector, writeSectorCount, writeData);
            count = writeSectorCount;
        }
        catch (IOException | VirtualMediaException | IndexOutOfBoundsException e)
        {
            logger.log(Level.WARNING, "write " + writeSectorCount + " at " + writeFirstSector, e);
        }
        // A refused write answers with a count of 0.
        sendSectors(drive, count, 0, null);
    }

    /**
     * Ends the session: the read thread stops and the connection closes.
     */
    public void close()
    {
        // running goes false before the connection closes, so the read thread treats its failing
        // read as a deliberate end.
        running = false;
        connection.close();
    }

    protected boolean isLegacyProtocol()
    {
        return false;
    }

    protected boolean supportsVersionNegotiation()
    {
        return true;
    }

    protected abstract void loadPdus();

    protected abstract void negotiateProtocolVersion() throws IOException, VirtualMediaException;

    protected abstract void processInitialHandshake(int pduType) throws IOException, VirtualMediaException;

    public abstract void quit();

    protected abstract void sendText() throws IOException;

    protected abstract void sendLogin() throws IOException;

    protected abstract void sendNoop() throws IOException;

    protected abstract void sendString(String str) throws IOException, VirtualMediaException;

    protected abstract void sendRedirect(int drive, int isCD, int driveType, boolean writable, RedirectedObject medium)
            throws IOException, VirtualMediaException;

    protected abstract void sendClose() throws IOException;

    protected abstract void sendRelease() throws IOException;

    protected abstract void sendSectors(int drive, int sectorCount, int sectorSize, byte[] data) throws IOException;

    protected abstract void sendMode(int mode) throws IOException;

    protected abstract void sendValue(int value) throws IOException;

    protected abstract byte[] readChallenge() throws IOException, VirtualMediaException;

    protected abstract boolean readStatus() throws IOException;

    protected abstract void readClose() throws IOException;

    protected abstract void readRelease() throws IOException;

    protected abstract int readValue() throws IOException;

    protected abstract void readReadRequest() throws IOException;

    protected abstract void readWriteRequest() throws IOException;
}
