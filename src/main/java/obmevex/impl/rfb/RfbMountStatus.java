package obmevex.impl.rfb;

import platform.core.CoreError;
import platform.core.INotificationEvent;

/**
 * A status or error the device reports, or one the client raises from a device answer; severity
 * comes from the code unless the status is marked as an error.
 */
public class RfbMountStatus extends CoreError implements INotificationEvent {
    /**
     * Set only by the four-argument constructor; false otherwise.
     */
    private boolean error;
    private String message;

    public RfbMountStatus(int category, int code) {
        super(category, code);
    }

    public RfbMountStatus(int category, int code, boolean error, String message) {
        super(category, code);
        this.error = error;
        this.message = message;
    }

    /**
     * Two-argument instances have error false, so only the code's severity decides; a flagged
     * status is an error whatever its code says.
     */
    @Override
    public boolean isError() {
        return error || super.isError();
    }

    /**
     * The client's text for a status it raised; null for a device status.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
