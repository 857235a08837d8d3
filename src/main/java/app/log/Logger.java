/*
 * Log levels from verbose up to wtf, each taking a tag and a message.
 */
package app.log;

public interface Logger {

    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void wtf(String tag, String message);
}
