package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's millisecond durations into display text.
 */
public class TimeFormatter {

    /**
     * An action card's length in minutes and seconds: 90000 gives 1'30".
     */
    public static String formatStepDuration(long millis) {
        // Integer division drops the leftover milliseconds: 90999 still gives 1'30".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }

    /**
     * Minutes and seconds, with hours in front when there are any: 1422880 gives "23:42" and
     * 3723000 gives "1:02:03".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        // Under an hour the minutes take at least two digits: 65000 gives "01:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Today at midnight, local time: the same value all day, so that "once per day" compares it.
     */
    public static Date currentDate() {
        // Calendar.getInstance() uses the default time zone, so the midnight is local.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }

    /**
     * The time that the text gives in the pattern (e.g. "yyyy/MM/dd"), or 0 when it gives none.
     */
    public static long parse(String pattern, String text) {
        try {
            // Locale.US keeps month names and digits independent of the device language. Text that
            // fails to parse gives 0.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
