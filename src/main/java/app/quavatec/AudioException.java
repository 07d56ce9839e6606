/*
 * Audio failure that may carry a numeric error code; when a code is set, both message getters
 * prefix it in hex.
 */
package app.quavatec;

public class AudioException extends Exception {
    /**
     * -1 means no code was given, which leaves the message unchanged.
     */
    private int errorCode = -1;

	public AudioException() {
	}

	public AudioException(String message) {
		super(message);
	}

    public AudioException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

	public AudioException(String message, Throwable cause) {
		super(message, cause);
	}

    public AudioException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

	public AudioException(Throwable cause) {
		super(cause);
	}

    private String withCode(String s) {
        if (errorCode != -1) {
            // For example, code 255 with the message "busy" gives "[0xff]: busy".
            return "[0x" + Integer.toHexString(errorCode) + "]: " + s;
        } else {
            return s;
        }
    }

    @Override
    public String getMessage() {
        return withCode(super.getMessage());
    }

    @Override
    public String getLocalizedMessage() {
        return getMessage();
    }
}
