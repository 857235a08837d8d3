/*
 * Static logging helpers: errors reach Log.e while level is at least 1, and debug messages are
 * discarded.
 */
package app.router;

import android.util.Log;

public class Logger {

	public static int level = 1;

	public static void logError(String tag, String msg) {
		if (level >= 1)
			Log.e(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
	}

}
