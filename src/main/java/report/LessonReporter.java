package report;

import android.content.Context;

import com.seldetec.common.db.model.ValmeVioModel;

import valmevio.LessonSyncHelper;

/**
 * Reports a finished lesson to the server: the history sync of the signed-in user
 * (LessonSyncHelper); the callback is told how it went.
 */
public class LessonReporter {

    /**
     * Despite its name, this returns a callback, not a config, for report's third argument.
     */
    public static LessonSyncHelper.Callback defaultConfig() {
        return LessonSyncHelper.emptyCallback();
    }

    public static void report(Context context, ValmeVioModel model, LessonSyncHelper.Callback callback) {
        // The outcome goes to the given callback.
        LessonSyncHelper.syncLessonProgress(context, model, callback);
    }
}
