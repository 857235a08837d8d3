/*
 * Pushes one lesson's progress to the server and pulls the user's full history back, reporting
 * each outcome through the one-method Callback. syncLessonProgress checks its input, the login and
 * the lesson id before sending the lesson id, play mode and progress. syncOnlineHistory fetches
 * the history and maps the JSON array into models. It then replaces the local table through
 * HistoryRepository.replaceAll and reports the result on the main thread. isSyncEnabled always
 * returns true, so the sync-disabled branches are not taken as written.
 */
package valmevio;

import android.content.Context;
import android.text.TextUtils;

import app.lesson.ValmeVioProvider;

import net.ApiClient;

import network.JsonCallback;

import app.user.UserPrefs;

import com.seldetec.common.db.model.ValmeVioModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LessonSyncHelper {
    public interface Callback {
        void onResult(boolean success);
    }


    /**
     * Returns a fresh callback that ignores the result, for callers with no use for the outcome.
     */
    public static Callback emptyCallback() {
        return new Callback() {
            @Override
            public void onResult(boolean success) {
            }
        };
    }
    public static boolean isSyncEnabled() {
        return true; // Sync is always enabled
    }

    public static void syncLessonProgress(Context context,
                                          ValmeVioProvider latest,
                                          final Callback callback) {
        if (context == null || latest == null) {
            // Missing input is reported as failure, whereas the not-logged-in case below is
            // reported as success.
            callback.onResult(false);
            return;
        }
        //1、无同步或无登录，直接返回成功；
        if (!isSyncEnabled() || !UserPrefs.isLoggedIn(context)) {
            callback.onResult(true);
            return;
        }
        //2、有登录，需要同步的课程，需包含 lesson id
        ValmeVioModel historyModel = latest.getValmeVio(-1, 0);
        if (historyModel == null || TextUtils.isEmpty(historyModel.lessonid)) {
            callback.onResult(false);
            return;
        }
        //3、同步
        ApiClient.addHistory(context, historyModel.lessonid,
                historyModel.playMode,
                historyModel.progress,
                new JsonCallback() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (callback != null) callback.onResult(false);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // optBoolean gives false when "success" is absent or not convertible to
                        // true, so such a response counts as failure.
                        boolean success = (response != null && response.optBoolean("success"));
                        if (success) {
                            callback.onResult(true);
                        } else {
                            if (callback != null) callback.onResult(false);
                        }

                    }
                }
        );
    }

    /**
     * 从线上查询我的历史观看记录，并替换本地数据
     */
    public static void syncOnlineHistory(Context context, final Callback callback) {
        if (context == null) {
            // A null context returns without calling the callback at all, as does the
            // not-logged-in case below, so callers must not wait on it in those cases.
            return;
        }
        //1、无同步，直接返回成功；
        if (!isSyncEnabled()) {
            callback.onResult(true);
            return;
        }
        //2、无登录，直接退出；
        if (!UserPrefs.isLoggedIn(context)) {
            return;
        }
        //3、同步
        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> emitter) {
                ApiClient.fetchHistory(context, new JsonCallback() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        emitter.onError(new Throwable("Synchronous users online course error information"));
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        emitter.onNext(response);
                        emitter.onCompleted();
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject response) {

                        if (response != null) {
                            JSONArray array = response.optJSONArray("history");
                            List<ValmeVioModel> historyList = new ArrayList<>();

                            // A response with no "history" array maps to false and leaves local
                            // data untouched, while an empty array still replaces the table with
                            // nothing and maps to true.
                            if (array != null) {
                                for (int i = 0; i < array.length(); ++i) {
                                    JSONObject obj = array.optJSONObject(i);
                                    ValmeVioModel item = new ValmeVioModel();
                                    item.isValid = true;
                                    item.lessonid = obj.optString("lesson_id");
                                    item.name = obj.optString("lesson_title");
                                    item.des = obj.optString("lesson_desc");
                                    item.clips = obj.optString("clips");
                                    item.isValid = true;
                                    item.pic = obj.optString("image");
                                    item.calorie = obj.optString("calorie");
                                    item.duration = obj.optString("duration");
                                    item.locked = obj.optBoolean("locked");
                                    // optLong gives 0 when the key is missing, so such an item
                                    // gets the epoch as its lastDate and falls to the end of the
                                    // newest-first queries.
                                    long updated_timestamp = obj.optLong("updated_timestamp");
                                    // 不作时区转换
                                    item.lastDate = new Date(updated_timestamp);
                                    historyList.add(item);
                                }
                                HistoryRepository.replaceAll(historyList);
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    // Holds the mapped value until onCompleted reports it; it stays false if
                    // nothing was emitted.
                    private boolean synced;

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(false);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        synced = result;
                    }

                    @Override
                    public void onCompleted() {
                        // Reports what the mapping returned: false when no history array was
                        // present.
                        callback.onResult(synced);
                    }
                });
    }

    /**
     * Posted by HistoryRepository.clearHistoryAsync once local history has been deleted; it
     * carries no data.
     */
    public static class SyncCompletedEvent {
    }
}
