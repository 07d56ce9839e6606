package platform.core;

public interface ConfigData extends INotificationEvent {
}
