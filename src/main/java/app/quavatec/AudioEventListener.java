package app.quavatec;

/**
 * Callbacks a core sends to listeners about errors, activity and device state.
 */
public interface AudioEventListener {
    enum DeviceState {
        DISCONNECTED,
        MUTED,
        PLAYING
    }

    void onError(Exception ex);

    void onActiveChanged(boolean active);

    /**
     * Called when the state of the audio device has changed
     */
    void onStateChanged(DeviceState state);

    void onDeviceChanged(DeviceState state);
}
