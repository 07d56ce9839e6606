package app.platform.quavatec.impl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import app.platform.quavatec.impl.javasound.RingBuffer;
import app.platform.quavatec.impl.javasound.SampleWriter;
import app.quavatec.AudioDevice;
import app.quavatec.AudioEventListener;
import app.quavatec.AudioEventListener.DeviceState;
import app.quavatec.AudioException;
import app.quavatec.PcmFormat;
import app.quavatec.QuavaTec;
import nn.pp.core.base.Connection;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.Session;
import platform.core.Codes;
import platform.core.NotificationListener;
import quavatec.impl.rap.RapConstants;
import quavatec.impl.rap.RapError;
import remote.console.core.ErrorCode;
import remote.console.core.io.PacketBuffer;
import remote.console.quavatec.impl.rap.V02_00.AudioDataPacket;
import remote.console.quavatec.impl.rap.V02_00.FormatMapRequest;
import remote.console.quavatec.impl.rap.V02_00.MagicCheckReply;
import remote.console.quavatec.impl.rap.V02_00.OpenSession;
import remote.console.quavatec.impl.rap.common.ChallengeReply;
import remote.console.quavatec.impl.rap.common.CloseRequest;
import remote.console.quavatec.impl.rap.common.PairRequest;
import remote.console.quavatec.impl.rap.common.ProtocolHeader;
import remote.console.quavatec.impl.rap.common.StartRequest;
import remote.console.quavatec.impl.rap.common.StopRequest;
import remote.console.quavatec.impl.rap.common.StringRequest;
import remote.console.quavatec.impl.rap.common.VersionPacket;

/**
 * The audio core: a RAP session with the device over its own connection. It logs in, opens the
 * session for playback and/or capture, maps a format to each stream and starts; then the device's
 * audio goes through a ring buffer to the playback line and the capture line's audio goes to the
 * device. The device's refusals, errors and quit reach the notification listeners, the states of
 * the streams the event listeners.
 * <p>
 * The device's messages start with a type: TYPE_ACK the log-in's answer, TYPE_RESULT the open's
 * (status 0 and the session, or a status and the refusal's code), TYPE_INIT started, FLAG_FINAL
 * stopped, TYPE_FORWARD the target's audio, FLAG_ERROR an error or quit (laid out as the open's
 * answer). The challenge is answered with RESPONSE_PREFIX and the SHA-256 of the challenge and the
 * secret in hex. The client's Stop is FLAG_FINAL.
 */
public class QuavaTecImpl implements QuavaTec, SampleWriter {
    /** The format map's streams: the target's audio to the playback line, the capture line's to the target. */
    private static final int PLAYBACK_STREAM = 0;
    /**
     * Also the stream number of each captured packet, so the format map and writeData must use the
     * same value.
     */
    private static final int CAPTURE_STREAM = 1;

    private final Logger logger;
    private final AudioHub hub = new AudioHub();
    private final IntValue volume = new IntValue(DEFAULT_VOLUME);
    /**
     * Set by the first end call from any thread and never cleared; the play and capture loops stop
     * on it.
     */
    private final AtomicBoolean ended = new AtomicBoolean();
    private X509TrustManager trustManager;
    private Connection link;
    private DataInput in;
    private Session out;
    private SourceDataLine playbackLine;
    private TargetDataLine captureLine;
    private PcmFormat captureFormat;
    private RingBuffer ring;
    private Thread reader;
    /**
     * Set by release on the caller's thread and read by the reader thread, so an asked-for close
     * is not reported as a lost connection.
     */
    private volatile boolean closing;
    /** The device's refusal, when it refused the log-in or the session. */
    private ErrorCode refusal;

    public QuavaTecImpl(Logger logger) {
        this.logger = logger;
    }

    public void setTrustManager(X509TrustManager trustManager) {
        this.trustManager = trustManager;
    }

    public void connect(String host, int port, boolean secure, String user, int timeOut, int retryTime,
            AudioDevice playback, PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat, String codec,
            String token) throws IOException, AudioException {
        connectWithExtra(host, port, secure, user, timeOut, retryTime, playback, playbackFormat, capture, captureFormat,
                codec, token, null);
    }

    /**
     * The extension is the log-in's secret; no codec is named.
     */
    public void connectSimple(String host, int port, boolean secure, String user, int timeOut, int retryTime,
            AudioDevice playback, PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat, String extension)
            throws IOException, AudioException {
        connectWithExtra(host, port, secure, user, timeOut, retryTime, playback, playbackFormat, capture, captureFormat,
                null, extension, null);
    }

    /**
     * Opens the lines of the devices given (null: that direction is not used), then logs in with
     * the user and the token as its secret, names the codec and the extra (when given), opens the
     * session and starts it. A refusal or failure is told to the notification listeners too. The
     * time-out and retry time are not used: the connection waits as the system's sockets do.
     */
    public void connectWithExtra(String host, int port, boolean secure, String user, int timeOut, int retryTime,
            AudioDevice playback, PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat, String codec,
            String token, String extra) throws IOException, AudioException {
        // Made before the try so that end, on failure, has a connection to close.
        link = new Connection(logger, trustManager);
        try {
            // The lines open first, so an unavailable audio device fails before any network
            // traffic.
            openLines(playback, playbackFormat, capture, captureFormat);
            link.connect(host, port, secure);
            in = link.reader();
            out = link.writer();
            // A null token logs in, and is hashed, as the empty secret.
            logIn(user, codec, token != null ? token : "", extra);
            open(playbackFormat, captureFormat);
        } catch (IOException | AudioException e) {
            // Listeners hear the device's own refusal when there was one, else a general failure
            // code, before the lines are closed.
            hub.events.dispatchEvent(refusal != null ? refusal : new RapError(0, Codes.codeNeg1878917118));
            end();
            throw e;
        }
        // the start is told before the reader can tell the end
        if (playbackLine != null) {
            hub.dispatcher.notifyDeviceChanged(DeviceState.PLAYING);
        }
        if (captureLine != null) {
            hub.dispatcher.notifyStateChanged(DeviceState.PLAYING);
        }
        hub.dispatcher.notifyStarted(true);
        // reader is set before release can see it; release does nothing while it is null.
        reader = start(this::receive, "RAP Reader");
        if (playbackLine != null) {
            start(this::play, "Audio Playback");
        }
        if (captureLine != null) {
            start(this::capture, "Audio Capture");
        }
    }

    private void openLines(AudioDevice playback, PcmFormat playbackFormat, AudioDevice capture, PcmFormat captureFormat)
            throws AudioException {
        try {
            if (playback != null) {
                playbackLine = AudioSystem.getSourceDataLine(playbackFormat, playback.getMixerInfo());
                playbackLine.open(playbackFormat);
                playbackLine.start();
                // Holds MAX_BUFFER_SIZE milliseconds of audio: 48 kHz 16-bit stereo is 4 × 48000 =
                // 192000 bytes per second, so 250 ms would give 48000 bytes. Multiplying first
                // keeps precision; the product must fit in an int.
                ring = new RingBuffer(bytesPerSecond(playbackFormat) * MAX_BUFFER_SIZE / 1000);
            }
            if (capture != null) {
                // Kept for the capture thread, which sizes and paces its packets by it.
                this.captureFormat = captureFormat;
                captureLine = AudioSystem.getTargetDataLine(captureFormat, capture.getMixerInfo());
                captureLine.open(captureFormat);
                captureLine.start();
            }
        } catch (LineUnavailableException | IllegalArgumentException e) {
            // AudioSystem throws IllegalArgumentException when the mixer has no line for the
            // format.
            throw new AudioException(e.getMessage(), e);
        }
    }

    private void logIn(String user, String codec, String secret, String extra) throws IOException, AudioException {
        new ProtocolHeader().writeHeader(out);
        VersionPacket version = new VersionPacket();
        version.readVersion(in);
        // Echoes the device's own version, so the session runs at whatever version the device
        // offers.
        version.writeVersion(out, version.majorVersion, version.minorVersion);
        new PairRequest().writePair(out, user, secret);
        // Sent in this order, codec first; a null one is left out.
        for (String text : new String[] { codec, extra }) {
            if (text != null) {
                new StringRequest().writeString(out, text);
            }
        }
        ChallengeReply challenge = new ChallengeReply();
        challenge.readChallenge(in);
        PacketBuffer answer = new PacketBuffer();
        // The prefix and 64 hex digits, sent as ISO-8859-1 bytes.
        answer.write((RapConstants.RESPONSE_PREFIX + digest(challenge.challenge, secret)).getBytes("ISO-8859-1"));
        out.writePacket(answer);
        MagicCheckReply reply = new MagicCheckReply();
        reply.readMagic(in, false);
        if (!reply.magicValid) {
            // The magic the device sent back becomes the refusal's code.
            refuse(new RapError(0, reply.magic));
        }
    }

    /**
     * The challenge's answer after RESPONSE_PREFIX: the SHA-256 of the challenge and the secret,
     * in lower-case hex.
     */
    public static String digest(byte[] challenge, String secret) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(challenge);
            // The hash covers the challenge bytes, then the secret's. Signum 1 reads the hash as
            // positive, and %064x keeps leading zeros: a hash starting 0x00 0x1f gives "001f…",
            // not "1f…".
            return String.format("%064x", new BigInteger(1, digest.digest(secret.getBytes("ISO-8859-1"))));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must offer SHA-256, so this is not expected.
            throw new IOException(e);
        }
    }

    /**
     * The session: 1 asks for playback, 2 for capture; its id names the format map.
     */
    private void open(PcmFormat playbackFormat, PcmFormat captureFormat) throws IOException, AudioException {
        OpenSession open = new OpenSession();
        // Both directions give 1 | 2 = 3.
        open.writeOpen(out, (playbackLine != null ? 1 : 0) | (captureLine != null ? 2 : 0));
        open.readOpenResponse(in, false);
        // Any category but 0 is a refusal; refuse throws, so the formats below are never sent.
        if (open.answer.getCategory() != 0) {
            refuse(open.answer);
        }
        // Insertion order: the playback stream, when present, is written before the capture
        // stream.
        Map<Integer, PcmFormat> formats = new LinkedHashMap<Integer, PcmFormat>();
        if (playbackLine != null) {
            formats.put(PLAYBACK_STREAM, playbackFormat);
        }
        if (captureLine != null) {
            formats.put(CAPTURE_STREAM, captureFormat);
        }
        // After a successful open the answer's error code field carries the session id.
        new FormatMapRequest().writeFormats(out, formats, open.answer.getErrorCode(), RapConstants.MODE_STRICT);
        StartRequest start = new StartRequest();
        start.writeStart(out);
        // The start's answer is read here, before the reader thread runs; receive has no case for
        // it and would fail on it.
        start.readStartReply(in, false);
    }

    private void refuse(ErrorCode answer) throws AudioException {
        refusal = answer;
        throw new AudioException(answer.getErrorCode(), "The device refused the audio session");
    }

    private static Thread start(Runnable job, String name) {
        Thread thread = new Thread(job, name);
        // Daemon, so these threads never keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static int bytesPerSecond(AudioFormat format) {
        // The rate is cut to whole frames per second: 44100 Hz with 4-byte frames gives 176400.
        return format.getFrameSize() * (int) format.getFrameRate();
    }

    /**
     * A twentieth of a second of the format, in whole frames.
     */
    private static int chunk(AudioFormat format) {
        // Frames are divided before multiplying so the chunk holds whole frames: 48000 / 20 = 2400
        // frames × 4 bytes = 9600 bytes.
        return format.getFrameSize() * (int) (format.getFrameRate() / 20);
    }

    /**
     * Reads the device's messages until the session ends.
     */
    private void receive() {
        AudioDataPacket data = new AudioDataPacket();
        OpenSession error = new OpenSession();
        try {
            while (true) {
                int type = in.readUnsignedByte();
                switch (type) {
                case RapConstants.TYPE_FORWARD:
                    data.readData(in, true);
                    // Without a playback line the packet is still read, to keep the stream in
                    // step, and its audio is dropped.
                    if (ring != null) {
                        // Length comes before offset in this signature.
                        writeSamples(data.format, data.buffer, data.length, 0);
                    }
                    break;
                case RapConstants.FLAG_FINAL:
                    // The answer to the client's Stop; nothing to do.
                    break;
                case RapConstants.FLAG_ERROR:
                    error.readOpenResponse(in, true);
                    hub.events.dispatchEvent(error.answer);
                    // Other errors are only told; reading goes on.
                    if (error.answer.isQuit()) {
                        end();
                        return;
                    }
                    break;
                default:
                    throw new IOException("Unknown audio message " + type);
                }
            }
        } catch (IOException e) {
            // After release the lost connection is expected and is not reported.
            if (!closing) {
                logger.log(Level.WARNING, "Audio connection lost", e);
                hub.dispatcher.notifyError(e);
                hub.events.dispatchEvent(new RapError(0, Codes.codeNeg1878917119));
            }
            end();
        }
    }

    /**
     * The target's audio, kept in the ring buffer until the playback line takes it.
     */
    public void writeSamples(PcmFormat destination, byte[] bytes, int length, int offset) throws IOException {
        synchronized (ring) {
            ring.write(bytes, offset, length);
            // Wakes the playback thread waiting for data.
            ring.notifyAll();
        }
    }

    private void play() {
        byte[] buffer = new byte[chunk(playbackLine.getFormat())];
        try {
            while (!ended.get()) {
                int count;
                synchronized (ring) {
                    // Waits while the ring is empty; end's notifyAll lets the loop see ended and
                    // leave with count 0.
                    while ((count = ring.read(buffer, buffer.length)) == 0 && !ended.get()) {
                        ring.wait();
                    }
                }
                // Written outside the lock, so a blocking line does not hold up writeSamples on
                // the reader thread.
                playbackLine.write(buffer, 0, count);
            }
        } catch (IOException | InterruptedException e) {
            logger.log(Level.WARNING, "Audio playback ended", e);
        }
    }

    private void capture() {
        AudioDataPacket packet = new AudioDataPacket();
        byte[] buffer = new byte[chunk(captureFormat)];
        long started = System.currentTimeMillis();
        long sent = 0;
        try {
            while (!ended.get()) {
                // Blocks until the buffer is full or the line is closed.
                int count = captureLine.read(buffer, 0, buffer.length);
                packet.writeData(out, CAPTURE_STREAM, captureFormat, buffer, 0, count);
                sent += count;
                // no faster than the format's rate: the device plays the audio as it comes
                long early = started + sent * 1000 / bytesPerSecond(captureFormat) - System.currentTimeMillis();
                // Example: at 192000 bytes per second, 96000 bytes sent are due at 500 ms; if sent
                // at 300 ms, the thread sleeps 200 ms.
                if (early > 0) {
                    Thread.sleep(early);
                }
            }
        } catch (IOException | InterruptedException e) {
            logger.log(Level.FINE, "Audio capture ended", e);
        }
    }

    /**
     * Stops and closes the session; the device then closes the connection.
     */
    public void release() {
        // A second call, a call before connect, or one after the session ended does nothing.
        if (reader == null || closing || ended.get()) {
            return;
        }
        closing = true;
        try {
            new StopRequest().writeStop(out);
            new CloseRequest().writeClose(out);
            // The reader thread cannot wait for its own end.
            if (Thread.currentThread() != reader) {
                // Gives the device up to 2 s to close the connection; end then closes it
                // regardless.
                reader.join(2000);
            }
        } catch (IOException | InterruptedException e) {
            logger.log(Level.FINE, "Audio close", e);
        }
        end();
    }

    /**
     * Closes the connection and the lines once; the listeners are told the streams ended.
     */
    private void end() {
        // Only the first caller, from any thread, goes on.
        if (ended.getAndSet(true)) {
            return;
        }
        // Closing the connection ends the reader's blocking read.
        link.close();
        if (ring != null) {
            synchronized (ring) {
                // Wakes the playback thread so it sees ended.
                ring.notifyAll();
            }
        }
        if (playbackLine != null) {
            playbackLine.close();
            hub.dispatcher.notifyDeviceChanged(DeviceState.DISCONNECTED);
        }
        if (captureLine != null) {
            captureLine.close();
            hub.dispatcher.notifyStateChanged(DeviceState.DISCONNECTED);
        }
        hub.dispatcher.notifyStarted(false);
    }

    /**
     * connect opens the session.
     */
    public void open() {
    }

    /**
     * Nothing in the console sets the balance or the volume: the volume is kept as given.
     */
    public void setBalance(int balance) throws IOException {
    }

    public int getVolume() {
        return volume.getValue();
    }

    public void setVolume(int volume) throws IOException {
        this.volume.setValue(volume);
    }

    /**
     * 1 while the session runs, else 0.
     */
    public int getStatus() {
        return reader != null && !ended.get() ? 1 : 0;
    }

    public void addNotificationListener(NotificationListener listener) {
        hub.events.addListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener) {
        hub.events.removeListener(listener);
    }

    public void addEventListener(AudioEventListener listener) {
        hub.dispatcher.addListener(listener);
    }

    public void removeEventListener(AudioEventListener listener) {
        hub.dispatcher.removeListener(listener);
    }
}
