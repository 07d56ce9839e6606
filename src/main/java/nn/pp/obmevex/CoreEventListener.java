/*
 * Implements every session listener interface with empty bodies, so one subclass can override just
 * the callbacks it needs and be registered with any of the session's listener sets. The class is
 * abstract so that it must be subclassed, and it keeps no state. A callback left alone drops its
 * event, and portListChanged, the one method with a result, returns null.
 */
package nn.pp.obmevex;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.Locale;

import platform.core.INotificationEvent;
import platform.core.NotificationListener;

/**
 * Adapter for all session listeners: every method does nothing, so a user overrides only the
 * events it needs.
 */
public abstract class CoreEventListener implements VideoEventListener, ConnectionEventListener, KeyboardListener,
        KeyboardInfoListener, MouseModeListener, VirtualMediaInfoListener, AudioStatusListener,
        NotificationListener {

    /**
     * These are the video encoding callbacks: whether the encoding may be changed, which
     * predefines, colour depths and compressions the device supports, and the values currently
     * chosen.
     */
    @Override
    public void encodingChangeAllowed(boolean allowed) {
    }

    @Override
    public void encodingAutoSupportedChanged(boolean supported) {
    }

    @Override
    public void supportedEncodingPredefinesChanged(List<ObmeVex.Predefine> predefines) {
    }

    @Override
    public void supportedEncodingColorDepthsChanged(List<ObmeVex.ColorDepth> colorDepths) {
    }

    @Override
    public void supportedEncodingCompressionsChanged(List<ObmeVex.Compression> compressions) {
    }

    @Override
    public void encodingLossySupportedChanged(boolean supported) {
    }

    @Override
    public void encodingAutoChanged(boolean enabled) {
    }

    @Override
    public void encodingColorDepthChanged(ObmeVex.ColorDepth colorDepth) {
    }

    @Override
    public void encodingCompressionChanged(ObmeVex.Compression compression) {
    }

    @Override
    public void encodingLossyChanged(boolean lossy) {
    }

    /**
     * These are support flags for the video settings and their actions; videoSettingsUpdated then
     * carries the whole set of Setting values.
     */
    @Override
    public void videoSettingsSupportChanged(boolean supported) {
    }

    @Override
    public void videoAutoAdjustSupportChanged(boolean supported) {
    }

    @Override
    public void colorCalibrationSupportChanged(boolean supported) {
    }

    @Override
    public void videoRefreshSupportChanged(boolean supported) {
    }

    @Override
    public void videoSettingsUpdated(IVideoSettings settings) {
    }

    /**
     * resolutionChanged reports the remote screen's size, and videoDataUpdated the area of it that
     * was redrawn.
     */
    @Override
    public void resolutionChanged(Dimension resolution) {
    }

    @Override
    public void osdMessageReceived(String message, boolean sticky) {
    }

    @Override
    public void videoDataUpdated(Rectangle area) {
    }

    /**
     * From here on come the ConnectionEventListener callbacks; disconnected carries an Exception
     * with the end of the link.
     */
    @Override
    public void disconnected(Exception ex) {
    }

    @Override
    public void connected() {
    }

    /**
     * Chooses no port.
     */
    @Override
    public String portListChanged(List<PortConnection> ports) {
        // Returning null names no port, so a subclass that wants one opened must override this and
        // return that port's number.
        return null;
    }

    @Override
    public void serverSessionIdChanged(int id) {
    }

    @Override
    public void connectedUsersChanged(int users) {
    }

    @Override
    public void monitorModePermissionChanged(boolean permission) {
    }

    @Override
    public void monitorModeChanged(boolean monitorMode) {
    }

    @Override
    public void exclusiveModePermissionChanged(boolean permission) {
    }

    @Override
    public void exclusiveModeChanged(boolean exclusiveMode) {
    }

    @Override
    public void languageChanged(Locale language) {
    }

    @Override
    public void protocolVersionChanged(String protocolVersion) {
    }

    @Override
    public void deviceNameChanged(String name) {
    }

    @Override
    public void incomingTrafficSpeed(int bytesPerSec) {
    }

    @Override
    public void outgoingTrafficSpeed(int bytesPerSec) {
    }

    @Override
    public void framesPerSecond(int fps) {
    }

    @Override
    public void chatWelcomeChanged(String message) {
    }

    @Override
    public void newChatMessage(String message) {
    }

    @Override
    public void cimLanguageOptionsSupported(boolean supported) {
    }

    @Override
    public void ethernetGigabitSupported(boolean supported) {
    }

    /**
     * These are the KeyboardListener callbacks: a key number with its pressed flag, a detected
     * hotkey, and the ctrl-alt release setting.
     */
    @Override
    public void keyboardEvent(int key, boolean pressed) {
    }

    @Override
    public void hotkeyDetected(int key) {
    }

    @Override
    public void ctrlAltReleaseDetected(boolean enabled) {
    }

    /**
     * These are the KeyboardInfoListener callbacks; the macro list holds KeyboardMacro bindings,
     * and the two mapping callbacks give the locale of the soft and of the local key map.
     */
    @Override
    public void keyboardMacroListChanged(List<KeyboardMacro> macros) {
    }

    @Override
    public void softKeyboardMappingChanged(Locale layout) {
    }

    @Override
    public void localKeyboardMappingChanged(Locale layout) {
    }

    @Override
    public void keyboardLedStateChanged(List<ObmeVex.KeyboardLed> ledState) {
    }

    @Override
    public void sunKeyboardSupported(boolean supported) {
    }

    /**
     * These are the MouseModeListener callbacks; ObmeVex overrides only mouseModeChanged in its
     * own subclass, to pass the mode to its renderer.
     */
    @Override
    public void singleCursorModeSupportChanged(boolean supported) {
    }

    @Override
    public void singleCursorModeChanged(boolean on) {
    }

    @Override
    public void mouseSyncSupportChanged(boolean supported) {
    }

    @Override
    public void mouseModeChangeSupportChanged(boolean supported) {
    }

    @Override
    public void supportedMouseModesChanged(List<ObmeVex.MouseMode> modes) {
    }

    @Override
    public void mouseModeChanged(ObmeVex.MouseMode mode) {
    }

    /**
     * These are the virtual media callbacks: support, read-only state, drive count, remote ISO
     * support and list, the answer to a mount request, the media configuration and the USB
     * profiles.
     */
    @Override
    public void virtualMediaSupportChanged(boolean supported) {
    }

    @Override
    public void virtualMediaReadOnlyChanged(boolean readOnly) {
    }

    @Override
    public void virtualMediaDriveCountChanged(int count) {
    }

    @Override
    public void remoteIsoSupportChanged(boolean supported) {
    }

    @Override
    public void remoteIsoListChanged(List<VMMountRequestResponse> images) {
    }

    /**
     * The result's getRetCode holds the device's code for the mount answer, and getOption tells a
     * mount (1) from an unmount (0).
     */
    @Override
    public void remoteIsoMountFinished(IVMMountRequestResponse result) {
    }

    @Override
    public void virtualMediaConfigChanged(VirtualMediaConfig config) {
    }

    @Override
    public void usbProfileListChanged(UsbProfileList profiles) {
    }

    /**
     * AudioStatusListener's one callback comes first, then the two notification callbacks, one for
     * plain text and one for a notification event.
     */
    @Override
    public void audioSupportChanged(boolean supported) {
    }

    @Override
    public void textNotification(String text) {
    }

    @Override
    public void receivedNotification(INotificationEvent event) {
    }
}
