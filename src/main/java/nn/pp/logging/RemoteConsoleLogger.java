package nn.pp.logging;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * The program's one logger. It writes to a log file in the temporary directory, and also to the
 * console once console logging is enabled, each record formatted by LogFormatter.
 */
public class RemoteConsoleLogger {
	private static RemoteConsoleLogger instance;

	private final Logger logger = Logger.getLogger("nn.pp.remoteconsole");
	private FileHandler fileHandler;
	private ConsoleHandler consoleHandler;

	private RemoteConsoleLogger() {
		// Records stay off the root logger's handlers, so they are not printed twice to the
		// console.
		logger.setUseParentHandlers(false);
		try {
			// %t is the temporary directory and %u a number that keeps concurrent programs from
			// sharing one file.
			fileHandler = new FileHandler("%t/remoteconsole%u.log");
			fileHandler.setFormatter(new LogFormatter());
			logger.addHandler(fileHandler);
		} catch (IOException e) {
			// Without a log file only the console, when enabled, gets the records.
		}
	}

	public static synchronized RemoteConsoleLogger getInstance() {
		if (instance == null) {
			instance = new RemoteConsoleLogger();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public synchronized void enableConsoleLogging(boolean enable) {
		// Repeated calls with the same flag change nothing, so at most one console handler exists.
		if (enable && consoleHandler == null) {
			consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(new LogFormatter());
			logger.addHandler(consoleHandler);
		} else if (!enable && consoleHandler != null) {
			logger.removeHandler(consoleHandler);
			consoleHandler = null;
		}
	}

	public synchronized void closeFileHandler() {
		if (fileHandler != null) {
			logger.removeHandler(fileHandler);
			// After this, records reach only the console handler, when it is enabled.
			fileHandler.close();
			fileHandler = null;
		}
	}
}
