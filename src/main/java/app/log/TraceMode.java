/*
 * The two trace modes; LogSettings uses FULL by default.
 */
package app.log;

public enum TraceMode {
    FULL,
    NONE
}
