package com.cydavik.smartcard;

/**
 * A smart card session cannot go on: a message of the device could not be read or came out of
 * turn. The code is the notification it ends the session with.
 */
public class SmartCardException extends Exception {
    /**
     * Passed to end by the session; a nonzero code reaches the listeners.
     */
    private final int errorCode;

    public SmartCardException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
