package nn.pp.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats each log record as one line of timestamp, level, thread, source
 * class, source method and message, followed by any stack trace.
 */
public class LogFormatter extends Formatter {
	/**
	 * Shared by all threads and reused for every call, under the class's lock, so formatTimestamp
	 * keeps no per-call state of its own apart from this one instance.
	 */
	private static Date lastDate = new Date();
	/**
	 * Pattern gives millisecond precision and a numeric zone offset; SimpleDateFormat keeps
	 * mutable state, so this shared instance is used only under the class's lock.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSZ");
	private final static String lineSeparator = System
			.getProperty("line.separator");

	public static synchronized String formatTimestamp(long date) {
		lastDate.setTime(date);
		return timestampFormat.format(lastDate);
	}

	@Override
	public String format(LogRecord logRecord) {
		// The timestamp is the time of formatting, not the record's own creation time.
		StringBuilder sb = new StringBuilder().append(
				formatTimestamp(System.currentTimeMillis())).append(":");
		sb.append(logRecord.getLevel()).append(":");
		sb.append(Thread.currentThread().getName()).append(":");
		sb.append(logRecord.getSourceClassName()).append(":");
		sb.append(logRecord.getSourceMethodName()).append(":");
		// Each record ends with a space and the platform line separator, so one message stays on
		// one line.
		sb.append(formatMessage(logRecord)).append(' ').append(lineSeparator);
		// if there is an exception, print it too complete with its stack trace
		if (logRecord.getThrown() != null) {
			// A failure while rendering the stack trace is printed to standard error and the
			// record is still returned without it.
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				logRecord.getThrown().printStackTrace(pw);
				pw.close();
				sb.append(sw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
