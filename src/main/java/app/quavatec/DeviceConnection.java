package app.quavatec;

/**
 * A device together with the audio core using it.
 */
public class DeviceConnection extends AudioDevice.ConnectedDevice {
    public DeviceConnection(AudioDevice device, QuavaTec core) {
        super(device, core);
    }
}
