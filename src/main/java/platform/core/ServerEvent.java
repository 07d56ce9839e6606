package platform.core;

public interface ServerEvent extends INotificationEvent {
}
