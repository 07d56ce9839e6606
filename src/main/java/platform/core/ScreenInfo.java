package platform.core;

public interface ScreenInfo extends INotificationEvent {
}
