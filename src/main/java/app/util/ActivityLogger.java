/*
 * Offers a static hook that takes an activity; its body is empty.
 */
package app.util;

import android.app.Activity;

public class ActivityLogger {

    public static void logActivity(Activity a){
    }
}
