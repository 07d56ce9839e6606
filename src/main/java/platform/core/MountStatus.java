package platform.core;

public interface MountStatus extends DisplayInfo, ScreenInfo {
}
