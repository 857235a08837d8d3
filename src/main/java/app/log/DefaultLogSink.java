package app.log;

/**
 * Formats each message with its arguments and hands it to the logger of LogSettings; with the
 * trace mode NONE nothing is logged.
 */
class DefaultLogSink implements LogSink {
    private static final String TAG = "Logs";

    private final LogSettings settings = new LogSettings();

    @Override
    public void debug(String message, Object... args) {
        if (settings.getLevel() != TraceMode.NONE) {
            settings.getTree().debug(TAG, format(message, args));
        }
    }

    @Override
    public void error(Throwable t, String message, Object... args) {
        if (settings.getLevel() != TraceMode.NONE) {
            String text = format(message, args);
            if (t != null) {
                // The stack trace goes on its own line after the formatted message.
                text += "\n" + LogUtils.getStackTraceString(t);
            }
            settings.getTree().error(TAG, text);
        }
    }

    @Override
    public void logObject(Object object) {
        // Passed with no args, so a '%' in the object's text is logged as is.
        debug(String.valueOf(object));
    }

    private static String format(String message, Object... args) {
        // Without args the message is left as is. With args it is a format string, and a bad
        // pattern throws.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
