package platform.core;

/**
 * ServerEvent, ConfigData, DisplayInfo, ScreenInfo, Event and MountStatus name one notification
 * type; each handler reads it under its own name.
 */
public interface Event extends ServerEvent, ConfigData {
}
