/*
 * Logger that writes only error and wtf calls to Android's Log. The verbose, debug, info and warn
 * methods have empty bodies, so those messages are dropped.
 */
package app.log;

import android.util.Log;

class LogcatLogger implements Logger {

    @Override public void verbose(String tag, String message) {
    }

    @Override public void debug(String tag, String message) {
    }

    @Override public void info(String tag, String message) {
    }

    @Override public void warn(String tag, String message) {
    }

    @Override public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override public void wtf(String tag, String message) {
        Log.wtf(tag, message);
    }
}
