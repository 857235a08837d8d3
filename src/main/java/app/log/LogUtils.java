/*
 * Package-private helpers for the logging code: text comparison, empty checks and turning a stack
 * trace into a string.
 */
package app.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class LogUtils {

    static boolean contentEquals(CharSequence first, CharSequence second) {
        // The same reference, including both being null, counts as equal; a single null does not.
        if (first == second) return true;
        if (first == null || second == null) return false;

        final int length = first.length();

        if (length != second.length()) return false;

        // Two Strings use String.equals. Other CharSequence types are compared char by char, so a
        // StringBuilder holding "ab" equals the String "ab".
        if (first instanceof String && second instanceof String) {
            return first.equals(second);
        }

        for(int i = 0; i < length; i++) {
            if (first.charAt(i) != second.charAt(i)) return false;
        }

        return true;
    }

    static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }

        // Walks the whole cause chain. An UnknownHostException anywhere in it gives an empty
        // string, so no trace is printed for that failure.
        for (Throwable tt = t; tt != null; tt = tt.getCause()) {
            if (tt instanceof UnknownHostException) {
                return "";
            }
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Treats null and zero length the same way.
     */
    static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
}
