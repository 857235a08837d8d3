/*
 * Keeps running totals of calories, training time and completed actions in preferences; save adds
 * the given amounts to what load returns.
 */
package training.data;

import android.content.Context;

import app.util2.PrefsUtil;

public class TrainingStatistics {
    public long calories;
    public long trainingTime;
    public long completedActions;

    public TrainingStatistics(long calories, long trainingTime, long completedActions) {
        this.calories = calories;
        this.trainingTime = trainingTime;
        this.completedActions = completedActions;
    }

    public static TrainingStatistics load(Context context) {
        // Each key falls back to 0L when absent, so a first load returns all zeros.
        return new TrainingStatistics(
                (Long) PrefsUtil.getPreference(context, "TRAINING_STATISTICS_CAL", 0L),
                (Long) PrefsUtil.getPreference(context, "TRAINING_STATISTICS_TIME", 0L),
                (Long) PrefsUtil.getPreference(context, "TRAINING_STATISTICS_COMP_ACT", 0L));
    }

    public static void save(Context context, long calories, long trainingTime, long completedActions) {
        // Reads the stored totals first because the new values are sums: saving 50 calories over a
        // stored 100 leaves 150.
        TrainingStatistics current = load(context);
        PrefsUtil.putPreference(context, "TRAINING_STATISTICS_CAL", current.calories + calories);
        PrefsUtil.putPreference(context, "TRAINING_STATISTICS_TIME", current.trainingTime + trainingTime);
        PrefsUtil.putPreference(context, "TRAINING_STATISTICS_COMP_ACT", current.completedActions + completedActions);
    }
}
