/*
 * Stores watch history records in the local Sugar ORM table and reads them back. The find methods
 * filter to rows with IS_VALID = 1, put the newest LAST_DATE first, check the inherited
 * initialization flag first, and turn query errors into null rather than throwing.
 * getLatestClipPath and getLatestOrDefault build on findLatestHistory. Saving goes through
 * saveOrUpdate, which overwrites an existing row for the same lesson id. Clearing runs on an io
 * thread and then posts a completion event on the main thread.
 */
package valmevio;

import android.content.Context;
import android.text.TextUtils;

import app.user.UserPrefs;

import com.seldetec.common.db.model.ValmeVioModel;
import com.seldetec.common.widget.Bus;
import com.orm.SugarRecord;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import app.util2.FileUtils;

import java.io.File;
import java.util.List;

public class HistoryRepository extends SugarInitializer {

    public static void clearHistoryAsync() {
        // The table is emptied on an io thread, and the SyncCompletedEvent is delivered on the
        // main thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> emitter) {
                try {
                    SugarRecord.deleteAll(ValmeVioModel.class);
                    emitter.onNext(true);
                    emitter.onCompleted();
                } catch (Exception e) {
                    // 删除失败时不发送事件
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Bus.getEventBus().post(new LessonSyncHelper.SyncCompletedEvent());
            }
        });
    }

    // 本地默认课程构造
    private static ValmeVioModel buildDefaultLesson() {
        // A new model is built on every call, so a caller can change it without affecting later
        // defaults.
        return new ValmeVioModel(
                "15天显著提升形体气质",
                "堪比芭蕾舞的形体提升课程。坚持练习不仅可以挺拔腰背、塑造优美体态，还可以由内而外打造易瘦体质",
                "217",
                "",
                "https://cdn.example/yoga/hash/f58eb379aa2ea03bb9abdd988a8b2599.png",
                "164Cal",
                "1422880"
        );
    }

    public static List<ValmeVioModel> findValidHistory(Context context) {
        // Returns null, not an empty list, both before initialization and when the query throws,
        // so callers must check for null.
        if (!isInitialized()) return null;
        try {
            return SugarRecord.find(ValmeVioModel.class, "IS_VALID = 1 order by LAST_DATE desc");
        } catch (Exception e) {
            // 查询失败返回 null
            return null;
        }
    }

    public static ValmeVioModel findHistoryByLessonId(Context context, String lessonId) {
        if (TextUtils.isEmpty(lessonId)) return null;
        if (!isInitialized()) return null;
        List<ValmeVioModel> records;
        try {
            // The lesson id is bound as a query parameter; if several valid rows share it, the
            // first one the database returns is used.
            records = SugarRecord.find(ValmeVioModel.class, "LESSONID = ? AND IS_VALID = 1 ", lessonId);
            if (records == null) return null;
            if (records.isEmpty()) return null;
        } catch (Exception e) {
            return null;
        }
        // records is set and non-empty here, because every other path through the try block has
        // already returned.
        return records.get(0);
    }

    public static ValmeVioModel findLatestHistory(Context context) {
        if (!isInitialized()) return null;
        List<ValmeVioModel> records;
        try {
            records = SugarRecord.find(ValmeVioModel.class, "IS_VALID = 1 order by LAST_DATE desc");

            if (records == null) return null;
            if (records.isEmpty()) return null;
        } catch (Exception e) {
            return null;
        }
        return records.get(0);//取最新的1个
    }

    /**
     * 获取最近一次观看记录对应的本地视频文件路径，无可用文件时返回空串。
     */
    public static String getLatestClipPath(Context context) {
        if (context == null) return "";
        ValmeVioModel history = findLatestHistory(context);
        // Both a record and a non-empty clips value are needed before the file is looked up.
        if (history == null || TextUtils.isEmpty(history.clips)) return "";
        File hashedFile = FileUtils.getHashedFile(context, history.clips);
        // A file that exists but has zero bytes counts as unavailable, so the result is "" unless
        // the hashed file holds data.
        if (hashedFile != null && hashedFile.exists() && hashedFile.length() > 0) {
            return hashedFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * 获取最近一条历史；若无有效数据，则返回默认课程。此方法只读取本地。
     */
    public static ValmeVioModel getLatestOrDefault(Context context) {
        ValmeVioModel latest = findLatestHistory(context);
        if (latest == null) {
            return buildDefaultLesson();
        }
        File hashedFile = FileUtils.getHashedFile(context, latest.clips);
        // Falls back to the default lesson when the lesson id or clips is empty or the hashed file
        // is missing, for example when a record's clip is no longer on disk; unlike
        // getLatestClipPath, an empty file still passes.
        if (TextUtils.isEmpty(latest.lessonid) || TextUtils.isEmpty(latest.clips) || hashedFile == null || !hashedFile.exists()) {
            return buildDefaultLesson();
        }
        return latest;
    }

    public static void clearHistory(Context context) {
        // A null context skips the delete entirely, though clearHistoryAsync itself takes no
        // context.
        if (context == null) return;
        clearHistoryAsync();
    }

    public static boolean saveHistoryAndSync(Context context, ValmeVioModel model) {
        // true means these checks passed and the record was stored; only then is it synced.
        if (!isInitialized() || model == null || TextUtils.isEmpty(model.lessonid)) return false;
        if (!saveOrUpdate(context, model)) return false;
        if (UserPrefs.isLoggedIn(context) && LessonSyncHelper.isSyncEnabled()) {
            // The callback ignores the outcome, so the true returned below says nothing about
            // whether the server copy was updated.
            LessonSyncHelper.syncLessonProgress(context, model, new LessonSyncHelper.Callback() {
                @Override
                public void onResult(boolean success) {
                }
            });
        }
        return true;
    }

    private static boolean saveOrUpdate(Context context, ValmeVioModel model) {
        // Reusing the matching row's id makes save update that row instead of adding a second one
        // for the same lesson; when no match is found, including when the lookup fails, a new row
        // is inserted.
        ValmeVioModel existing = findHistoryByLessonId(context, model.lessonid);
        if (existing != null) {
            model.setId(existing.getId());
        }
        try {
            model.save();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void replaceAll(List<ValmeVioModel> lessons) {
        // Old rows are removed first, and only when the class is registered as a Sugar entity; the
        // new list is then saved in one transaction.
        if (SugarRecord.isSugarEntity(ValmeVioModel.class)) {
            SugarRecord.deleteAll(ValmeVioModel.class);
        }
        SugarRecord.saveInTx(lessons);
    }
}
