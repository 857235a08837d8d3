/*
 * Static facade that forwards every call to one shared LogSink.
 */
package app.log;

public final class Logs {

    /**
     * Created once, when the class is loaded.
     */
    private static LogSink sink = new DefaultLogSink();

    private Logs() {
    }

    public static void logObject(Object object) {
        sink.logObject(object);
    }

    public static void debug(String message, Object... args) {
        sink.debug(message, args);
    }

    public static void error(String message, Object... args) {
        // Passes a null throwable, so no stack trace goes with the message.
        sink.error(null, message, args);
    }
}
