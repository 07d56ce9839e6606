package platform.core;

/**
 * A notification from a session core: its code and the severity it carries.
 */
public interface INotificationEvent {
    /**
     * CoreError maps codes only to INFO, WARNING and ERROR, never DEBUG.
     */
    enum Severity {
        DEBUG, INFO, WARNING, ERROR
    }

    int getErrorCode();

    Severity getSeverityType();

    boolean isError();

    boolean isQuit();

    INotificationEvent clone();
}
