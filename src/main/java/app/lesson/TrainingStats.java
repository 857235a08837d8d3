/*
 * Holds the user's total training statistics, loaded from three stored preferences, and formats
 * each for display with a localized unit string. formatTime treats trainingTime as seconds.
 */
package app.lesson;

import android.content.Context;

import com.tv.loveyoga.hz.R;
import app.util2.PrefsUtil;

public class TrainingStats {
    public long calories;
    public long completedActions;

    public long trainingTime;

    public TrainingStats(long calories, long trainingTime, long completedActions) {
        this.calories = calories;
        this.trainingTime = trainingTime;
        this.completedActions = completedActions;
    }

    /**
     * Each value falls back to 0 when its preference is absent; the casts assume PrefsUtil returns
     * a Long for a Long default.
     */
    public static TrainingStats load(Context context) {
        return new TrainingStats(
                ((Long) PrefsUtil.getPreference(context, "TRAINING_STATISTICS_CAL", 0L)).longValue(),
                ((Long) PrefsUtil.getPreference(context, "TRAINING_STATISTICS_TIME", 0L)).longValue(),
                ((Long) PrefsUtil.getPreference(context, "TRAINING_STATISTICS_COMP_ACT", 0L)).longValue()
        );
    }

    public String formatCompletedActions(Context context) {
        return completedActions + context.getString(R.string.unit_completed_actions);
    }

    public String formatCalories(Context context) {
        return calories + context.getString(R.string.ks_10023_cal);
    }

    public String formatTime(Context context) {
        String txtHour = context.getString(R.string.unit_hour);
        String txtMinute = context.getString(R.string.unit_minutes);

        // The int cast keeps only the low 32 bits of a larger value, so the result is correct only
        // within int range.
        int time = (int) trainingTime;
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        StringBuilder result = new StringBuilder();
        // Only one unit is shown: 5400 gives "1" plus the hour unit with the minutes dropped, 300
        // gives "5" plus the minute unit, and 59 gives "0" minutes.
        if (hour > 0) {
            result.append(String.valueOf(hour)).append(txtHour);
        } else {
            result.append(String.valueOf(minute)).append(txtMinute);
        }

        return result.toString();
    }

}
