package obmevex.impl.rfb;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import platform.core.INotificationEvent;
import platform.core.Messages;
import nn.pp.core.io.DataInput;
import nn.pp.core.io.Session;
import nn.pp.obmevex.IMultiMonitorTargetSupport.ClientSessionInitProperties;
import nn.pp.obmevex.IVMMountRequestResponse;
import nn.pp.obmevex.KvmPort;
import nn.pp.obmevex.MountResult;
import nn.pp.obmevex.ObmeVex;
import nn.pp.obmevex.RCException;
import nn.pp.obmevex.UsbProfileList;
import nn.pp.obmevex.VMMountRequestResponse;
import nn.pp.obmevex.VideoSettings;
import nn.pp.obmevex.VirtualMediaConfig;
import nn.pp.obmevex.impl.keymap.KeyStateListener;
import nn.pp.obmevex.impl.mouse.MouseSink;
import nn.pp.obmevex.impl.rfb.V01_21.RfbHandlerV01_21;
import nn.pp.obmevex.impl.rfb.V01_26.RfbHandlerV01_26;
import nn.pp.obmevex.impl.rfb.V01_28.RfbHandlerV01_28;
import nn.pp.obmevex.impl.rfb.V01_29.RfbHandlerV01_29;
import app.obmevex.impl.EventHub;
import app.obmevex.impl.KeyValuePair;
import app.obmevex.impl.TrafficMonitor;
import obmevex.impl.rfb.V01_22.RfbHandlerV01_22;
import obmevex.impl.rfb.V01_27.RfbHandlerV01_27;

/**
 * Base of the protocol handlers: owns the connection, runs the handshake and the read thread,
 * decodes frame buffer updates and sends keys and pointer events. Each version fills the slots
 * below with its own message classes.
 */
public abstract class RfbHandler implements MouseSink, KeyStateListener {

    protected Logger logger;
    protected EventHub context;
    protected TrafficMonitor connection;
    protected DataInput input;
    protected Session output;
    /** The same reader and writer under the names some versions use. */
    protected DataInput in;
    protected Session out;
    /** The data of the update being decoded. */
    protected UpdateInput updateInput;
    protected SmoothingFrameBuffer frameBuffer;
    protected RfbOptions encodingSettings;
    protected RfbMessageSender videoCommandSender;
    protected PixelFormat pixelFormat;
    protected LinkedHashMap<String, String> parameters;

    protected String portId;
    protected String userName;
    protected String password;
    protected String sessionId;
    protected String authToken;

    protected int majorVersion;
    protected int minorVersion;
    protected int framebufferWidth;
    protected int framebufferHeight;

    /** Update header: rectangle count, byte length of the rectangles, flags. */
    protected int firstColor;
    protected int colorCount;
    protected int colorMapFlags;

    /** Rectangle header: x, y, width, height, encoding word, byte length of the data. */
    protected int rectLeft;
    protected int rectTop;
    protected int rectRight;
    protected int rectBottom;
    protected int rectEncoding;
    protected int rectDuration;

    protected String deviceName;
    protected int deviceNumber;
    protected boolean deviceEnabled;
    protected String pairFirst;
    protected String pairSecond;
    protected boolean videoMode;
    protected boolean videoQuality;
    protected boolean videoScaling;
    protected boolean active;
    protected UsbProfileList usbProfile;
    protected VirtualMediaConfig virtualMediaConfig;
    private Map<ClientSessionInitProperties, String> sessionInitProperties = new HashMap<ClientSessionInitProperties, String>();

    private final Map<Integer, RectDecoder> decoders = new HashMap<Integer, RectDecoder>();
    private ZlibInflater zlibInflater;
    private volatile boolean receiving;
    /**
     * Volatile because close may run on any thread while the reader thread and the input senders
     * test it.
     */
    private volatile boolean closed;
    /**
     * Null until startReceiving runs, which is why close checks it first.
     */
    private TimerTask ping;
    private boolean relativeMouse;
    private int mouseX;
    private int mouseY;
    private List<ObmeVex.KeyboardLed> keyboardLeds = new ArrayList<ObmeVex.KeyboardLed>();
    /**
     * Holds the mouse modes the device reports as on; each feature message adds or removes one
     * mode.
     */
    private final Set<ObmeVex.MouseMode> mouseModes = EnumSet.noneOf(ObmeVex.MouseMode.class);

    /**
     * Opens the connection, exchanges the versions and returns the handler for the version the
     * device announced; {@link #start} then logs in.
     */
    public static RfbHandler open(Logger logger, EventHub context, SmoothingFrameBuffer frameBuffer,
            X509TrustManager trustManager, String host, int port, boolean ssl) throws IOException, RCException {
        TrafficMonitor connection = new TrafficMonitor(logger, trustManager, context.connectionEvents);
        try {
            connection.connect(host, port, ssl);
            // every version sends the same hello and echoes the device's version
            RfbHandler handler = new RfbHandlerV01_21();
            handler.attach(logger, context, frameBuffer, connection);
            handler.negotiateProtocolVersion();
            // The first handler already read the device's version, so a different handler class
            // must copy it, since it never ran the negotiation.
            RfbHandler chosen = forVersion(handler.majorVersion, handler.minorVersion);
            // When the version maps to the same class, the first handler is kept and nothing is
            // attached twice.
            if (chosen.getClass() != handler.getClass()) {
                chosen.attach(logger, context, frameBuffer, connection);
                chosen.majorVersion = handler.majorVersion;
                chosen.minorVersion = handler.minorVersion;
                handler = chosen;
            }
            return handler;
        } catch (IOException | RCException e) {
            connection.close();
            throw e;
        }
    }

    /**
     * The handler for a protocol version: each serves its own minor and those below it down to
     * the next handler's.
     */
    protected static RfbHandler forVersion(int major, int minor) throws RCException {
        // 1.0 to 1.21 gives V01_21, 1.22 gives V01_22, 1.23 to 1.26 give V01_26, then 1.27 and
        // 1.28 have their own, and 1.29 or higher gives V01_29; any other major fails.
        if (major == 1 && minor <= 21) {
            return new RfbHandlerV01_21();
        } else if (major == 1 && minor == 22) {
            return new RfbHandlerV01_22();
        } else if (major == 1 && minor <= 26) {
            // Reached only for 23 to 26, because 22 is taken above; these tests must stay in this
            // order.
            return new RfbHandlerV01_26();
        } else if (major == 1 && minor == 27) {
            return new RfbHandlerV01_27();
        } else if (major == 1 && minor == 28) {
            return new RfbHandlerV01_28();
        } else if (major == 1) {
            return new RfbHandlerV01_29();
        }
        throw new RCException(Messages.get("Device hasn't a valid server version (protocol error)"));
    }

    /**
     * Must run before any read or write; it also gives the in and out names the same reader and
     * writer as input and output.
     */
    private void attach(Logger logger, EventHub context, SmoothingFrameBuffer frameBuffer, TrafficMonitor connection) {
        this.logger = logger;
        this.context = context;
        this.frameBuffer = frameBuffer;
        this.connection = connection;
        input = connection.reader();
        output = connection.writer();
        in = input;
        out = output;
        zlibInflater = new ZlibInflater(logger);
        // Decoders are keyed by base encoding; an update using any other key ends with an
        // unsupported encoding error.
        decoders.put(RfbConstants.SET8_CODE_0, new RawDecoder(logger, this));
        decoders.put(RfbConstants.SET8_CODE_5, new HextileDecoder(logger, this));
        decoders.put(RfbConstants.SET8_CODE_128, new RawRectangleDecoder(logger, this));
        // Runs last, so a version's loadPdus finds the streams and decoders already set.
        loadPdus();
    }

    /**
     * Selects the port and logs in; returns once the handshake is done and the read thread runs.
     */
    public void start(String portId, String userName, String password, String sessionId, String authToken)
            throws IOException, RCException {
        // a version that only connects to the device's default port selects it by an empty id
        this.portId = usesStandardPort() ? "" : portId;
        this.userName = userName;
        this.password = password;
        this.sessionId = sessionId;
        this.authToken = authToken;
        try {
            // Only startReceiving sets receiving, so this loop ends once the version's handshake
            // calls it; a device that stays silent blocks here.
            while (!receiving) {
                int type = input.readUnsignedByte();
                // Types other than these three get no read here, so processInitialHandshake must
                // consume their bodies or the stream loses step.
                switch (type) {
                case RfbConstants.SET1_CODE_32:
                    readAuthCaps();
                    break;
                case RfbConstants.SET1_CODE_33:
                    readAuthChallenge();
                    break;
                case RfbConstants.SET1_CODE_128:
                    readServerInitData();
                    break;
                }
                // Called for every type, including the three read above, so the version acts after
                // the common read.
                processInitialHandshake(type);
            }
        } catch (IOException | RCException e) {
            close();
            throw e;
        }
    }

    /**
     * Ends the session: the keep-alive stops and the connection closes.
     */
    public void close() {
        // Set first, so that when the read thread fails on the closed connection it takes this as
        // a normal end and reports no loss.
        closed = true;
        if (ping != null) {
            ping.cancel();
        }
        connection.close();
        release();
    }

    protected void finishHandshake() {
        // The frame buffer is resized before listeners hear of the new resolution. The version is
        // shown as two two-digit parts, so major 1 and minor 7 give "01.07".
        frameBuffer.setSize(framebufferWidth, framebufferHeight);
        context.videoEvents.notifyResolutionChanged(getResolution());
        context.connectionEvents.notifyProtocolVersionChanged(String.format("%02d.%02d", majorVersion, minorVersion));
        context.connectionEvents.notifyConnected();
    }

    /**
     * Asks for the whole screen, starts the keep-alive and the read thread.
     */
    protected void startReceiving() throws IOException {
        // Set first, so the handshake loop in start ends as soon as the current message returns.
        receiving = true;
        // The first request is not incremental, so the whole screen arrives; later requests from
        // readFramebufferUpdate ask only for changes.
        sendFbUpdateRequest(0, 0, framebufferWidth, framebufferHeight, false);
        ping = new TimerTask() {
            @Override
            public void run() {
                try {
                    sendPing();
                } catch (IOException e) {
                    logger.log(Level.FINE, "ping", e);
                }
            }
        };
        PingTimer.schedule(ping);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "RFB Reader");
        // A daemon thread, so a read blocked on the connection never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Runs on the reader thread; any exception, including an unknown message type, ends the
     * session.
     */
    private void receive() {
        try {
            while (!closed) {
                processServerMessage(input.readUnsignedByte());
            }
        } catch (Exception e) {
            // After close the read fails on the closed connection; that failure is expected and is
            // not reported.
            if (!closed) {
                logger.log(Level.WARNING, Messages.get("Connection lost"), e);
                // Closes before notifying, so listeners already see a closed handler.
                close();
                context.connectionEvents.notifyDisconnected(e);
            }
        }
    }

    /**
     * Reads one server message after the handshake and hands its content to the event hub.
     */
    protected void processServerMessage(int type) throws IOException, RCException {
        switch (type) {
        case RfbConstants.SET1_CODE_0:
            readFramebufferUpdate();
            break;
        case RfbConstants.SET1_CODE_7:
            context.connectionEvents.notifyServerSessionIdChanged(readSessionStatus());
            break;
        case RfbConstants.SET1_CODE_128:
            readServerInitData();
            // A server init during the session is a resolution change: resize, notify, then ask
            // for the full screen at the new size.
            frameBuffer.setSize(framebufferWidth, framebufferHeight);
            context.videoEvents.notifyResolutionChanged(getResolution());
            sendFbUpdateRequest(0, 0, framebufferWidth, framebufferHeight, false);
            break;
        case RfbConstants.SET1_CODE_131:
            context.sessionEvents.dispatchEvent(readServerEvent());
            break;
        case RfbConstants.SET1_CODE_132:
            context.connectionEvents.notifyDeviceNameChanged(readUtfText());
            break;
        case RfbConstants.SET1_CODE_133:
            for (KeyValuePair<String, String> pair : readKeyValues()) {
                // Only the text "1" turns a feature on; listeners get the key as sent, while
                // featureChanged matches it in lower case.
                context.featureEvents.notifyFeatureChanged(pair.getKey(), "1".equals(pair.getValue()));
                featureChanged(pair.getKey().toLowerCase(), "1".equals(pair.getValue()));
            }
            break;
        case RfbConstants.SET1_CODE_16:
            // the device's mouse configuration, in the layout of the feature pairs
            mouseConfigChanged(readKeyValues());
            break;
        case RfbConstants.SET1_CODE_134:
            VideoSettings settings = readVideoSettings();
            // The sender gets the settings before listeners hear of them, so a listener acting on
            // the event uses the new values.
            videoCommandSender.setSettings(settings);
            context.videoEvents.notifyVideoSettingsUpdated(settings);
            break;
        case RfbConstants.SET1_CODE_136:
            context.videoEvents.notifyOsdMessageReceived(readLongText(), false);
            break;
        case RfbConstants.SET1_CODE_148:
            setKeyboardLeds(readValue148());
            break;
        case RfbConstants.SET1_CODE_34:
            // the number of users on the port, in the layout of the LED message
            context.connectionEvents.notifyConnectedUsersChanged(readValue148());
            break;
        case RfbConstants.SET1_CODE_149:
            // The messages read without dispatch here are consumed so the next type byte lines up;
            // nothing from them reaches the event hub from this method.
            readValue149();
            break;
        case RfbConstants.SET1_CODE_150:
            readPayload();
            break;
        case RfbConstants.SET1_CODE_161:
            context.clipboardEvents.notifyRemoteIsoListChanged(readRemoteIsoList());
            break;
        case RfbConstants.SET1_CODE_162:
            context.clipboardEvents.notifyRemoteIsoMountFinished(readRemoteIsoResult());
            break;
        case RfbConstants.SET1_CODE_163:
            readNamedEntry();
            break;
        case RfbConstants.SET1_CODE_164:
            context.connectionEvents.notifyChatWelcomeChanged(readChatWelcome());
            break;
        case RfbConstants.SET1_CODE_165:
            readStringPair();
            break;
        case RfbConstants.SET1_CODE_166:
            readServerPixelFormat();
            break;
        case RfbConstants.SET1_CODE_167:
            readTimeInfo();
            break;
        case RfbConstants.SET1_CODE_168:
            // the window's listener takes its port's rights from the list and answers with its port
            context.connectionEvents.notifyPortListChanged(readKvmPorts());
            break;
        case RfbConstants.SET1_CODE_169:
            context.clipboardEvents.notifyUsbProfileListChanged(readUsbProfiles());
            break;
        case RfbConstants.SET1_CODE_170:
            context.clipboardEvents.notifyVirtualMediaConfigChanged(readVmConfig());
            break;
        case RfbConstants.SET1_CODE_1:
            readAck();
            break;
        default:
            // Thrown on the reader thread, this ends the session through receive.
            throw new RCException(Messages.get("Unknown message type") + " " + type);
        }
    }

    /**
     * The features that turn the video, connection, mouse, audio and keyboard actions on, and the
     * three that decide which video settings the device lets the user change (read with the next
     * settings).
     */
    private void featureChanged(String feature, boolean on) {
        // Keys arrive in lower case; a feature not listed here is ignored.
        switch (feature) {
        case "encoding_change":
            context.videoEvents.notifyEncodingChangeAllowed(on);
            break;
        case "video_settings":
            context.videoEvents.notifyVideoSettingsSupportChanged(on);
            break;
        case "video_auto_adjust":
            context.videoEvents.notifyVideoAutoAdjustSupportChanged(on);
            break;
        case "color_calibration":
            context.videoEvents.notifyColorCalibrationSupportChanged(on);
            break;
        case "video_refresh":
            context.videoEvents.notifyVideoRefreshSupportChanged(on);
            break;
        case "video_restricted":
            // These three are only stored; no event goes out until the settings are read.
            videoMode = on;
            break;
        case "color_adjust":
            videoQuality = on;
            break;
        case "geometry_adjust":
            videoScaling = on;
            break;
        case "mouse_mode_change":
            context.mouseModeEvents.notifyMouseModeChangeSupportChanged(on);
            break;
        case "mouse_sync":
            context.mouseModeEvents.notifyMouseSyncSupportChanged(on);
            break;
        case "single_cursor":
            context.mouseModeEvents.notifySingleCursorModeSupportChanged(on);
            break;
        case "mouse_absolute":
        case "mouse_intelligent":
        case "mouse_standard":
            // Absolute maps to ABSOLUTE, intelligent to AUTOMATIC, standard to STANDARD.
            ObmeVex.MouseMode mode = feature.equals("mouse_absolute") ? ObmeVex.MouseMode.ABSOLUTE
                    : feature.equals("mouse_intelligent") ? ObmeVex.MouseMode.AUTOMATIC : ObmeVex.MouseMode.STANDARD;
            // Removing first and adding only when on handles both states; listeners get a copy of
            // the set in the enum's declaration order.
            mouseModes.remove(mode);
            if (on) {
                mouseModes.add(mode);
            }
            context.mouseModeEvents.notifySupportedMouseModesChanged(new ArrayList<ObmeVex.MouseMode>(mouseModes));
            break;
        case "audio":
            context.audioEvents.notifyAudioSupportChanged(on);
            break;
        case "sun_keyboard":
            context.keyboardInfoEvents.notifySunKeyboardSupported(on);
            break;
        case "cim_language":
            context.connectionEvents.notifyCimLanguageOptionsSupported(on);
            break;
        }
    }

    /**
     * The mouse mode the device uses, given in the pairs setMouseMode sends: the USB type
     * absolute or relative and the mode direct or auto.
     */
    private void mouseConfigChanged(List<KeyValuePair<String, String>> pairs) {
        // Without the pairs the defaults stand, so an empty list reports STANDARD.
        String usbType = "relative";
        String mode = "direct";
        for (KeyValuePair<String, String> pair : pairs) {
            if (pair.getKey().endsWith(".mouse.usb_type")) {
                usbType = pair.getValue();
            } else if (pair.getKey().endsWith(".mouse.mode")) {
                mode = pair.getValue();
            }
        }
        // The USB type wins over the mode: absolute with auto gives ABSOLUTE. This must stay the
        // inverse of setMouseMode.
        context.mouseModeEvents.notifyMouseModeChanged("absolute".equals(usbType) ? ObmeVex.MouseMode.ABSOLUTE
                : "auto".equals(mode) ? ObmeVex.MouseMode.AUTOMATIC : ObmeVex.MouseMode.STANDARD);
    }

    private void setKeyboardLeds(int state) {
        List<ObmeVex.KeyboardLed> leds = new ArrayList<ObmeVex.KeyboardLed>();
        for (ObmeVex.KeyboardLed led : ObmeVex.KeyboardLed.values()) {
            // Bit n stands for the LED of ordinal n: state 5, binary 101, lights the first and
            // third constants. Bits beyond the enum's size are ignored.
            if ((state & (1 << led.ordinal())) != 0) {
                leds.add(led);
            }
        }
        // The list is replaced, not changed in place, so a list already handed out is never
        // altered by this class.
        keyboardLeds = leds;
        context.keyboardInfoEvents.notifyKeyboardLedStateChanged(leds);
    }

    /**
     * Decodes every rectangle of an update into the frame buffer, then asks for the next one. An
     * update header without a byte length (negative) has its rectangles read from the connection,
     * and a rectangle header without one has its data counted as it is decoded.
     */
    protected void readFramebufferUpdate() throws IOException, RCException {
        readUpdateHeader();
        // A negative length means the rectangles are read straight from the connection instead of
        // from a buffer filled in advance.
        if (colorCount < 0) {
            updateInput = new UpdateInput(input);
        } else {
            byte[] data = new byte[colorCount];
            input.readFully(data);
            updateInput = new UpdateInput(data);
        }
        // Decoders write into this array directly, so it must belong to the frame buffer's current
        // size.
        int[] pixels = frameBuffer.getPixels();
        for (int i = 0; i < firstColor; i++) {
            readRectHeader();
            // Resets the count after the header, so the count taken after decoding covers only
            // this rectangle's data.
            updateInput.taken();
            DataInput rectInput = zlibInflater.inflate(updateInput, this,
                    (rectEncoding & RfbConstants.FLAG_BIT_16) != 0, hasExtendedFlag(), 0);
            // An unknown base encoding ends the update here, and through receive ends the session
            // too.
            RectDecoder decoder = decoders.get(getBaseEncoding());
            if (decoder == null) {
                throw new RCException(Messages.get("Unsupported encoding") + " " + getBaseEncoding());
            }
            Rectangle area;
            // the pixels are rewritten under the renderer's write lock
            frameBuffer.getLock().writeLock().lock();
            try {
                // Only the decode and the region expansion run under the lock; drawing and
                // notifying happen after it is released.
                decoder.decodeRect(rectInput, pixels, frameBuffer.getWidth(), framebufferWidth, framebufferHeight,
                        0, 0, rectLeft, rectTop, rectRight, rectBottom, pixelFormat);
                area = frameBuffer.expandRect(new Rectangle(rectLeft, rectTop, rectRight, rectBottom));
            } finally {
                frameBuffer.getLock().writeLock().unlock();
            }
            // A header without a byte length gets the count of data bytes actually consumed, taken
            // before the padding is skipped.
            if (rectDuration < 0) {
                rectDuration = updateInput.taken();
            }
            skipPadding();
            frameBuffer.drawRegion(area.x, area.y, area.width, area.height);
            context.videoEvents.notifyVideoDataUpdated(rectLeft, rectTop, rectRight, rectBottom);
        }
        // An incremental request, so the device sends only what changed since this update.
        sendFbUpdateRequest(0, 0, framebufferWidth, framebufferHeight, true);
    }

    public Dimension getResolution() {
        return new Dimension(framebufferWidth, framebufferHeight);
    }

    public List<ObmeVex.KeyboardLed> getKeyboardLedState() {
        // Returns the list last built; it is replaced on each LED message, not updated.
        return keyboardLeds;
    }

    /**
     * A full, not incremental, frame buffer update request.
     */
    public void renewFramebuffer() {
        if (closed) {
            return;
        }
        try {
            // A failed send is logged and dropped; the caller never sees it.
            sendFbUpdateRequest(0, 0, framebufferWidth, framebufferHeight, false);
        } catch (IOException e) {
            logger.log(Level.WARNING, "renewFramebuffer", e);
        }
    }

    /**
     * The sender of the video settings and commands in this version's numbering.
     */
    public RfbMessageSender getVideoCommandSender() {
        return videoCommandSender;
    }

    /**
     * The encodings the client decodes, best first.
     */
    public int[] getEncodings() {
        return encodingSettings.getEncodings();
    }

    /**
     * Offers the device only this encoding and asks for the whole screen in it.
     */
    public void setEncoding(int encoding) throws IOException {
        // The encoding goes out before the request, so the full screen arrives in the new
        // encoding.
        sendEncodings(new int[] { encoding });
        sendFbUpdateRequest(0, 0, framebufferWidth, framebufferHeight, false);
    }

    @Override
    public void setKeyState(int keyNumber, boolean pressed) {
        if (closed) {
            return;
        }
        try {
            sendKey(keyNumber, pressed);
        } catch (IOException e) {
            logger.log(Level.WARNING, "setKeyState", e);
        }
    }

    @Override
    public void moveAbsolute(int x, int y, int buttons) {
        pointer(false, x, y, 0, buttons);
    }

    @Override
    public void moveRelative(int dx, int dy, int buttons) {
        pointer(true, dx, dy, 0, buttons);
    }

    /**
     * The wheel goes out with the last absolute position, or with no motion in relative mode.
     */
    @Override
    public void sendWheel(int rotation, int buttons) {
        // The mode comes from the last move; before any move it is absolute at 0, 0.
        if (relativeMouse) {
            pointer(true, 0, 0, rotation, buttons);
        } else {
            pointer(false, mouseX, mouseY, rotation, buttons);
        }
    }

    @Override
    public void syncMouse(ObmeVex.MouseSyncType type) {
        try {
            videoCommandSender.sendPointerEvent();
        } catch (IOException e) {
            logger.log(Level.WARNING, "syncMouse", e);
        }
    }

    private void pointer(boolean relative, int x, int y, int wheel, int buttons) {
        // events still queued when the session closed go nowhere
        if (closed) {
            return;
        }
        // The mode and absolute position are kept so a later wheel event goes out in the same
        // form.
        relativeMouse = relative;
        if (!relative) {
            mouseX = x;
            mouseY = y;
        }
        try {
            sendPointer(relative, x, y, wheel, buttons);
        } catch (IOException e) {
            logger.log(Level.WARNING, "pointer", e);
        }
    }

    /**
     * The digest as lower-case hex.
     */
    public String encodeDigest(byte[] digest) {
        StringBuilder text = new StringBuilder();
        for (byte b : digest) {
            // The mask turns the signed byte into 0 to 255, so byte -1 gives "ff", not "ffffffff".
            // An empty digest gives an empty string.
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    /**
     * Hashes the challenge followed by the session id.
     */
    public String hashChallenge(byte[] challenge, String algorithm) throws RCException {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The challenge goes in before the session id; swapping them changes the hash.
            digest.update(challenge);
            // sessionId is the one given to start; a null one fails here with a
            // NullPointerException.
            digest.update(sessionId.getBytes(Messages.getCharset()));
            return encodeDigest(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name reaches the caller as an RCException carrying the same
            // message.
            throw new RCException(e.getMessage());
        }
    }

    /**
     * Drops the decoders; subclasses drop their messages and call this last.
     */
    public void release() {
        // After this, any further update fails with an unsupported encoding error.
        decoders.clear();
        updateInput = null;
    }

    /**
     * The scan and multi-monitor ids the session init of the later versions carries; the map is
     * the renderer host's own, read when the session starts.
     */
    public void setSessionInitProperties(Map<ClientSessionInitProperties, String> properties) {
        sessionInitProperties = properties;
    }

    protected Map<ClientSessionInitProperties, String> getSessionInitProperties() {
        return sessionInitProperties;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The port's mouse configuration goes out as two pairs, USB type then mode, as 01.21 sends
     * them; the port number is the part of the port id after the last underscore.
     */
    public void setMouseMode(ObmeVex.MouseMode mode) throws IOException {
        // The port number is what follows the last underscore: id "a_3" gives
        // "unit._e_.0.port._e_.3.mouse."; an id without one is used whole.
        String key = "unit._e_.0.port._e_." + portId.substring(portId.lastIndexOf("_") + 1) + ".mouse.";
        sendConfigPair(key + "usb_type", mode == ObmeVex.MouseMode.ABSOLUTE ? "absolute" : "relative");
        // AUTOMATIC sends relative and auto, ABSOLUTE sends absolute and direct, STANDARD sends
        // relative and direct, as mouseConfigChanged reads them back.
        sendConfigPair(key + "mode", mode == ObmeVex.MouseMode.AUTOMATIC ? "auto" : "direct");
    }

    /**
     * The language of the port's CIM goes out as a configuration pair like the mouse's.
     */
    public void setCimLanguage(int code) throws IOException {
        sendConfigPair("unit._e_.0.port._e_." + portId.substring(portId.lastIndexOf("_") + 1) + ".keyboard.language",
                String.valueOf(code));
    }

    /**
     * Asks the device to make the profile of the id the port's active USB profile (01.26 on).
     */
    public void setUsbProfile(int id) throws IOException {
        sendIntParam(id);
    }

    /**
     * Asks the device to mount or unmount a remote server's image.
     */
    public void mountRemoteIso(IVMMountRequestResponse request) throws IOException {
        sendMountRequest(request);
    }

    public void setParameters(LinkedHashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    protected Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * True where the version can only open the device's default port.
     */
    protected boolean usesStandardPort() {
        return false;
    }

    protected boolean checkIdentity(String who, String testimony) throws RCException {
        return false;
    }

    protected boolean checkPeriod(String since, String till) throws RCException {
        return false;
    }

    protected abstract void loadPdus();

    protected abstract void negotiateProtocolVersion() throws IOException, RCException;

    protected abstract void processInitialHandshake(int type) throws IOException, RCException;

    /*
     * The defaults below stand for messages a version does not carry: such a message from the
     * device, or a call to send one, is not supported.
     */
    protected int readSessionStatus() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    protected abstract void readAuthCaps() throws IOException, RCException;

    protected abstract void readAuthChallenge() throws IOException, RCException;

    protected abstract void readTimeInfo() throws IOException;

    protected abstract INotificationEvent readServerEvent() throws IOException;

    protected abstract String readUtfText() throws IOException;

    protected abstract List<KeyValuePair<String, String>> readKeyValues() throws IOException;

    protected abstract String readLongText() throws IOException;

    protected abstract void readNamedEntry() throws IOException;

    protected abstract String readChatWelcome() throws IOException;

    protected abstract void readServerInitData() throws IOException;

    protected abstract void readStringPair() throws IOException;

    protected abstract int readValue148() throws IOException;

    protected abstract int readValue149() throws IOException;

    protected abstract PixelFormat readServerPixelFormat() throws IOException;

    protected abstract void readPayload() throws IOException;

    protected abstract void readUpdateHeader() throws IOException;

    protected abstract void readRectHeader() throws IOException;

    protected abstract VideoSettings readVideoSettings() throws IOException;

    protected List<VMMountRequestResponse> readRemoteIsoList() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    protected MountResult readRemoteIsoResult() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    protected List<KvmPort> readKvmPorts() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    protected UsbProfileList readUsbProfiles() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    protected VirtualMediaConfig readVmConfig() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    protected void readAck() throws IOException, RCException {
        throw new UnsupportedOperationException();
    }

    public abstract void sendAuthRequest(String user, int scheme, int flags) throws IOException;

    public abstract void sendAuthResponse(String response) throws IOException;

    protected abstract void sendSessionSelect(String portId) throws IOException, RCException;

    protected void sendSessionText(int target, String text) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected abstract void sendUtfText(String text) throws IOException;

    protected abstract void sendValue148(int value) throws IOException;

    protected abstract void sendValue149(int value) throws IOException;

    protected abstract void sendByte151(int value) throws IOException;

    protected abstract void sendEncodings(int[] encodings) throws IOException;

    protected abstract void sendPixelFormat(PixelFormat format) throws IOException;

    protected abstract void sendFbUpdateRequest(int x, int y, int width, int height, boolean incremental)
            throws IOException;

    protected abstract void sendPointer(boolean relative, int x, int y, int wheel, int buttons) throws IOException;

    protected abstract void sendByte134(int value) throws IOException;

    protected abstract void sendKey(int key, boolean down) throws IOException;

    protected abstract void sendStringPairA(String first, String second) throws IOException;

    public abstract void sendRequest(int request) throws IOException;

    public abstract void sendVideoSetting(int setting, int value) throws IOException;

    protected abstract void sendPing() throws IOException;

    /**
     * The video setting under the name VideoSettingsSender calls.
     */
    public void sendRequest(int setting, int value) throws IOException {
        // This two-argument overload sends a video setting, unlike sendRequest with one argument.
        sendVideoSetting(setting, value);
    }

    protected void sendMountRequest(IVMMountRequestResponse request) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected void sendConfigPair(String key, String value) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected void sendIntParam(int value) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected void sendStringPdu(String text) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected abstract boolean hasColorMapFlag();

    protected abstract boolean hasSubEncoding();

    protected abstract boolean hasExtendedFlag();

    protected abstract int getBaseEncoding();

    protected abstract int getDecodedEncoding();

    protected abstract int readLength() throws IOException;

    protected abstract void skipPadding() throws IOException;

    /**
     * The reader of an update's rectangles.
     */
    protected static class UpdateInput extends DataInput {

        private DataInput source;
        private int returned;

        UpdateInput(byte[] data) {
            super(new ByteArrayInputStream(data));
        }

        /**
         * Reads from the connection; what a decoder reads ahead goes back to it.
         */
        UpdateInput(DataInput source) {
            super(source);
            this.source = source;
        }

        @Override
        public void unread(byte[] b, int offset, int length) {
            // A buffered update takes the bytes back itself; a connection-backed one returns them
            // to the connection and counts them so taken leaves them out.
            if (source == null) {
                super.unread(b, offset, length);
            } else {
                source.unread(b, offset, length);
                returned += length;
            }
        }

        /**
         * The bytes taken from the connection since the last call.
         */
        int taken() {
            // Bytes handed back through unread are subtracted: 20 returned out of 120 counted
            // gives 100. The count then starts again from zero.
            int n = getReadSpeed() - returned;
            returned = 0;
            return n;
        }

        public int readNext() throws IOException {
            return readInt();
        }

        public void skip() throws IOException {
            readByte();
        }
    }
}
