/*
 * Writes debug messages to Logcat under the fixed tag "papatto" with a "[MF] " prefix, and only
 * when that tag is loggable at DEBUG level.
 */
package app.utility;

import android.util.Log;

/**
 * デバッグログを出力するユーティリティ。
 */
public abstract class AppLog {

	/**
	 * Read once when the class loads; changing the log property later has no effect on a running
	 * process.
	 */
	public static final boolean debugEnabled = Log.isLoggable("papatto", Log.DEBUG);

	public static final void log(String format, Object... args) {
		if (!debugEnabled) {
			return;
		}
		// With no arguments the message skips String.format, so a literal percent sign prints as
		// is.
		if (args == null || args.length < 1) {
			Log.d(getTag(4), formatMessage(format));
		} else {
			Log.d(getTag(4), String.format(formatMessage(format), args));
		}
	}

	private static String formatMessage(String message) {
		return "[MF] " + message;
	}

	private static String getTag(int level) {
        return "papatto";
	}
}
