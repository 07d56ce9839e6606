package nn.pp.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared by all consoles of the program, by name (e.g. "HOTKEYMAP").
 */
public class ConsoleContext {
	private static ConsoleContext instance;
	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * Created on first use; the lock makes concurrent first calls share one instance.
	 */
	public static synchronized ConsoleContext getInstance() {
		if (instance == null) {
			instance = new ConsoleContext();
		}
		return instance;
	}

	/**
	 * Starts a fresh context and makes it the shared one.
	 */
	public static synchronized ConsoleContext create() {
		// Replaces any earlier context, so values put before this call are no longer seen through
		// getInstance().
		instance = new ConsoleContext();
		return instance;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}
}
