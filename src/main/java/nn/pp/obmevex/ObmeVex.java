package nn.pp.obmevex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;
import javax.swing.JComponent;

import nn.pp.common.ConnectionParameters;
import nn.pp.logging.RemoteConsoleLogger;
import nn.pp.obmevex.impl.keyboard.KeyMapEvents;
import nn.pp.obmevex.impl.keymap.KeyMapBase;
import nn.pp.obmevex.impl.keymap.KeyMapper;
import obmevex.impl.rfb.RfbHandler;
import obmevex.impl.rfb.SmoothingFrameBuffer;
import platform.core.NotificationListener;
import app.obmevex.impl.EventHub;
import app.obmevex.impl.FeatureFlags;
import app.obmevex.impl.MultiMonitorTargetAdapter;
import app.obmevex.impl.VolatileRendererSelector;
import app.obmevex.impl.StateHolder;

/**
 * One KVM port session: owns the event hub, protocol handler, frame buffer and renderer host.
 */
public class ObmeVex {

    public enum MouseMode {
        ABSOLUTE, AUTOMATIC, STANDARD
    }

    public enum MouseSyncType {
        FAST
    }

    public enum KeyboardLed {
        LED_NUMLOCK, LED_CAPSLOCK, LED_SCROLLLOCK
    }

    public enum Smoothing {
        NONE, LOW, HIGH
    }

    public enum Predefine {
    }

    public enum ColorDepth {
    }

    public enum Compression {
    }

    private final Logger logger = RemoteConsoleLogger.getInstance().getLogger();
    private final PortConnection port;
    private final ConnectionParameters parameters;
    private final X509TrustManager trustManager;
    /**
     * Initializers run in text order: featureFlags and stateHolder read eventHub, and
     * multiMonitorTarget reads rendererHost, so these fields must stay declared before them.
     */
    private final EventHub eventHub = new EventHub();
    private final VolatileRendererSelector rendererHost = new VolatileRendererSelector(logger, false);
    /**
     * Assigned in the constructor, because it needs the active renderer, which exists only after
     * rendererHost.init.
     */
    private final SmoothingFrameBuffer frameBuffer;
    private final FeatureFlags featureFlags = new FeatureFlags(eventHub.featureEvents);
    private final StateHolder stateHolder = new StateHolder(eventHub.stateEvents);
    private final MultiMonitorTargetAdapter multiMonitorTarget = new MultiMonitorTargetAdapter(rendererHost);
    /**
     * Null until the first connect and replaced on each connect; volatile so other threads see the
     * newest handler.
     */
    private volatile RfbHandler handler;

    /**
     * A session of the port; parameters give the device's address, the credentials and, as
     * targetName, the port id. The trust manager judges the device's certificate over TLS.
     */
    public ObmeVex(PortConnection port, ConnectionParameters parameters, X509TrustManager trustManager) {
        this.port = port;
        this.parameters = parameters;
        this.trustManager = trustManager;
        // Must run before getActiveRenderer below and before any listener is added to the hub.
        rendererHost.init(eventHub);
        frameBuffer = new SmoothingFrameBuffer(rendererHost.getActiveRenderer(), logger);
        // the renderer takes the mouse in the mode the device reports
        eventHub.mouseModeEvents.addListener(new CoreEventListener() {
            @Override
            public void mouseModeChanged(MouseMode mode) {
                rendererHost.getRenderer().setMouseMode(mode);
            }
        }, 4);
    }

    /**
     * Connects, selects the port and logs in; the remote screen follows on the renderer. A session
     * still open, of the port before a switch, ends first.
     */
    public void connect() throws IOException, RCException {
        // The old handler is closed before a new one is opened, so two sessions never feed the
        // same frame buffer.
        if (handler != null) {
            handler.close();
        }
        handler = RfbHandler.open(logger, eventHub, frameBuffer, trustManager, parameters.host, parameters.port,
                parameters.secure);
        // The renderer is tied to this handler before start begins the login.
        rendererHost.setFrameSource(handler);
        handler.start(parameters.targetName, parameters.username, parameters.password, parameters.sessionId,
                parameters.rdmSession);
    }

    /**
     * The renderer is disposed even when no handler was ever opened.
     */
    public void disconnect() {
        if (handler != null) {
            handler.close();
        }
        rendererHost.getRenderer().dispose();
    }

    /**
     * The renderer takes the mouse in this mode and the device is told to use it.
     */
    public void setMouseMode(MouseMode mode) throws IOException {
        // The renderer switches first; if the send to the device throws, the renderer has already
        // changed mode.
        rendererHost.getRenderer().setMouseMode(mode);
        handler.setMouseMode(mode);
    }

    /**
     * Asks the device to make the profile of the id the port's active USB profile.
     */
    public void setUsbProfile(int id) throws IOException {
        // Like the other device commands without a null check, this needs connect first: before
        // it, handler is null and the call throws NullPointerException.
        handler.setUsbProfile(id);
    }

    /**
     * Asks the device to mount (option 1) or unmount (option 0) a remote server's image in a
     * drive slot; the answer comes to the virtual media listeners.
     */
    public void sendMountRequest(IVMMountRequestResponse request) throws IOException {
        handler.mountRemoteIso(request);
    }

    /**
     * The remote screen is drawn fitted to the console component, or at its own size.
     */
    public void setScaling(boolean scaling) {
        rendererHost.getRenderer().setScaling(scaling);
    }

    /**
     * Single mouse mode: only the remote pointer is seen and the console keeps the mouse.
     */
    public void setSingleMouseMode(boolean on) {
        rendererHost.getRenderer().setSingleMouseMode(on);
        // The listeners hear the change only after the renderer has switched.
        eventHub.mouseModeEvents.notifySingleCursorModeChanged(on);
    }

    /**
     * Keys go through the map of the local keyboard's layout, or through the default (US) map.
     */
    public void setLocalKeyboard(boolean local) {
        // Locale.getDefault is the JVM's default locale.
        setKeyboardMapping(KeyMapEvents.createKeyMap(local ? Locale.getDefault() : Locale.US));
    }

    /**
     * Keys go through the key map of the local keyboard; the listeners hear its locale.
     */
    public void setKeyboardMapping(KeyMapBase keyMap) {
        rendererHost.getEvents().setKeyMap(keyMap);
        eventHub.keyboardInfoEvents.notifyLocalKeyboardMappingChanged(keyMap.getLocale());
    }

    /**
     * Typed characters go to the device as the keys of the target's layout, or (null) keys go
     * through the local map alone; the listeners hear the layout's locale, or the root locale.
     */
    public void setKeyboardLayout(KeyMapper layout) {
        rendererHost.getEvents().setLayout(layout);
        // A null layout is reported as Locale.ROOT, so listeners never receive null.
        eventHub.keyboardInfoEvents.notifySoftKeyboardMappingChanged(layout != null ? layout.getLocale() : Locale.ROOT);
    }

    /**
     * Tells the device the language (a number of LocaleKeyMap) of the port's CIM.
     */
    public void setCimLanguage(int code) throws IOException {
        handler.setCimLanguage(code);
    }

    /**
     * Presses or releases the device's key of the number.
     */
    public void setKeyState(int number, boolean pressed) {
        // Before connect the key is dropped without any error.
        if (handler != null) {
            handler.setKeyState(number, pressed);
        }
    }

    /**
     * Sends each video setting that differs from the device's last report.
     */
    public void setVideoSettings(IVideoSettings settings) throws IOException {
        handler.getVideoCommandSender().applySettings(settings);
    }

    /*
     * The video commands go out under the sender's message names: refresh as the framebuffer
     * update request, auto-adjust as the cut text, colour calibration as the colour map.
     */
    public void refreshVideo() throws IOException {
        handler.getVideoCommandSender().sendFramebufferUpdateRequest();
    }

    public void autoAdjustVideo() throws IOException {
        handler.getVideoCommandSender().sendClientCutText();
    }

    public void calibrateColor() throws IOException {
        handler.getVideoCommandSender().sendSetColourMap();
    }

    /**
     * The mouse handler of the current mode tells the device where the pointer is.
     */
    public void syncMouse() {
        rendererHost.getRenderer().getMouseHandler().syncMouse(MouseSyncType.FAST);
    }

    /**
     * The encodings the client decodes, best first.
     */
    public int[] getEncodings() {
        return handler.getEncodings();
    }

    public void setEncoding(int encoding) throws IOException {
        handler.setEncoding(encoding);
    }

    public PortConnection getPortConnection() {
        return port;
    }

    /**
     * The console component showing the remote screen; it takes the keys and the mouse.
     */
    public JComponent getRendererComponent() {
        return rendererHost.getRenderer();
    }

    public Dimension getResolution() {
        // Before connect the size is 0 by 0.
        return handler != null ? handler.getResolution() : new Dimension();
    }

    public List<KeyboardLed> getKeyboardLedState() {
        // A new empty list on each call before connect.
        return handler != null ? handler.getKeyboardLedState() : new ArrayList<KeyboardLed>();
    }

    /**
     * A copy of the remote screen.
     */
    public BufferedImage getSnapshot() {
        // Before connect this is 0 by 0, and the BufferedImage constructor rejects that with
        // IllegalArgumentException.
        Dimension size = getResolution();
        // TYPE_INT_RGB has no alpha, and anything of the frame beyond this size is clipped.
        BufferedImage snapshot = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = snapshot.getGraphics();
        // The read lock keeps the frame from being written while it is copied.
        frameBuffer.getLock().readLock().lock();
        try {
            g.drawImage(frameBuffer.getImage(), 0, 0, null);
        } finally {
            frameBuffer.getLock().readLock().unlock();
        }
        // Released after the lock, once drawing is done.
        g.dispose();
        return snapshot;
    }

    /**
     * The session's feature store (SelectionStore), option pair (ItemPairProvider) or
     * multi-monitor target (IMultiMonitorTargetSupport), or null.
     */
    public <T> T getCapability(Class<T> type) {
        // The first match wins: getCapability(Object.class) returns featureFlags.
        for (Object capability : new Object[] { featureFlags, stateHolder, multiMonitorTarget }) {
            if (type.isInstance(capability)) {
                return type.cast(capability);
            }
        }
        // Null for any type none of the three implement.
        return null;
    }

    /**
     * The mask is passed on to the hub unchanged; audio and notification listeners take no mask.
     */
    public void addVideoEventListener(VideoEventListener listener, int mask) {
        eventHub.videoEvents.addListener(listener, mask);
    }

    public void removeVideoEventListener(VideoEventListener listener) {
        eventHub.videoEvents.removeListener(listener);
    }

    public void addConnectionEventListener(ConnectionEventListener listener, int mask) {
        eventHub.connectionEvents.addListener(listener, mask);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        eventHub.connectionEvents.removeListener(listener);
    }

    public void addKeyboardInfoListener(KeyboardInfoListener listener, int mask) {
        eventHub.keyboardInfoEvents.addListener(listener, mask);
    }

    public void removeKeyboardInfoListener(KeyboardInfoListener listener) {
        eventHub.keyboardInfoEvents.removeListener(listener);
    }

    public void addKeyboardListener(KeyboardListener listener, int mask) {
        eventHub.keyboardEvents.addListener(listener, mask);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        eventHub.keyboardEvents.removeListener(listener);
    }

    public void addMouseModeListener(MouseModeListener listener, int mask) {
        eventHub.mouseModeEvents.addListener(listener, mask);
    }

    public void removeMouseModeListener(MouseModeListener listener) {
        eventHub.mouseModeEvents.removeListener(listener);
    }

    public void addVirtualMediaInfoListener(VirtualMediaInfoListener listener, int mask) {
        eventHub.clipboardEvents.addListener(listener, mask);
    }

    public void removeVirtualMediaInfoListener(VirtualMediaInfoListener listener) {
        eventHub.clipboardEvents.removeListener(listener);
    }

    public void addAudioStatusListener(AudioStatusListener listener) {
        eventHub.audioEvents.addListener(listener);
    }

    public void removeAudioStatusListener(AudioStatusListener listener) {
        eventHub.audioEvents.removeListener(listener);
    }

    public void addNotificationListener(NotificationListener listener) {
        eventHub.sessionEvents.addListener(listener);
    }

    public void removeNotificationListener(NotificationListener listener) {
        eventHub.sessionEvents.removeListener(listener);
    }
}
