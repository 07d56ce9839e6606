package platform.core;

public interface DisplayInfo extends INotificationEvent {
}
