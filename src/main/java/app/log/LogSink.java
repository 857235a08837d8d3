/*
 * Back end that Logs forwards to: debug and error messages, plus whole objects.
 */
package app.log;

public interface LogSink {

    void debug(String message, Object... args);

    void error(Throwable t, String message, Object... args);

    void logObject(Object object);
}
