package app.log;

public final class LogSettings {

    private Logger logger;
    /**
     * Defaults are two methods shown, thread info on, offset zero and a FULL trace.
     */
    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int methodOffset = 0;

    private TraceMode level = TraceMode.FULL;

    /**
     * @return the logger in use, a logcat logger if none was set
     */
    public Logger getTree() {
        // Nothing set, use system log.
        if (logger == null) {
            // It is created on the first call and reused afterwards. Nothing else in this class
            // assigns logger.
            logger = new LogcatLogger();
        }

        return logger;
    }

    /**
     * @return the trace mode
     */
    public TraceMode getLevel() {
        return level;
    }


    /**
     * @return method count to display
     */
    public int getMethodCount() {
        return methodCount;
    }

    /**
     * @return 偏移方法
     */
    public int getMethodOffset() {
        return methodOffset;
    }

    /**
     * @return whether or not shows thread name
     */
    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

}
