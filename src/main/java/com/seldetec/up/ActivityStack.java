/*
 * Keeps one process-wide list of activities that callers push when an activity starts and remove
 * when it ends; finishActivityByClass finishes every listed activity of exactly the given class.
 */
package com.seldetec.up;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were pushed.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivityByClass(Class<? extends Activity> activityClass) {
        // Iterates a copy so the list may change while activities finish without breaking the
        // loop; subclasses of the class are not matched.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }
}
