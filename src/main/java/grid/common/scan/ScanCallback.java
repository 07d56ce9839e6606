package grid.common.scan;

import java.awt.Image;

import javax.swing.JComponent;

import platform.core.INotificationEvent;

/**
 * What the scan controller tells its watchers on the event thread as it cycles through the
 * targets; a target is named by its port id.
 */
public interface ScanCallback {

	/** The scan has come to the target and opens its session. */
	void activate(String targetId);

	/** The target's session is up: its live view. */
	void setComponent(String targetId, JComponent component);

	/** The target's video started (true). */
	void setVideoStarted(String targetId, boolean value);

	/** A number the target reported. */
	void setIntValue(String targetId, int value);

	/** The target's last picture, as the scan moves on. */
	void setImage(String targetId, Image image);

	/** A text on the target, such as that it sends no video. */
	void setText(String targetId, String text);

	/** The device refused a target's session: the scan ends. */
	void onNotification(INotificationEvent event);

	/** The scan was stopped. */
	void reset();
}
