package com.seldetec.up.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seldetec.up.FileUtils;
import com.tv.loveyoga.hz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ApiClient;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.lesson.ActionAudioCue;
import app.lesson.Course;
import network.UrlCallback;

/**
 * Downloads a lesson's media from the server into the app's files, each url to its cache file
 * (FileUtils.getCacheFile, where the players look for it), one file after another. The listener
 * hears on the main thread: onPrepare, then onStart when there are files to fetch, onProgress with
 * the part done (0 to 1), and at last onFinish or onFailed. Files already there (with the md5
 * given, where one is) are not fetched again. After cancel it hears nothing more.
 */
public class CourseDownloadManager {

    public interface DownloadListener {
        void onPrepare();

        void onStart();

        void onFailed(String msg);

        void onFinish();

        void onProgress(float value);
    }

    private final Context context;
    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<>();
    private Map<String, String> md5s;
    private int done;
    private Call call;
    /**
     * Volatile because the network callbacks and the main thread both read it.
     */
    private volatile boolean cancelled;

    private CourseDownloadManager(Context context, DownloadListener listener) {
        // Kept as the application context, so a download that runs on does not hold the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static CourseDownloadManager create(Context context, DownloadListener listener) {
        return new CourseDownloadManager(context, listener);
    }

    /**
     * Fetches the video clips and voice cues of the actions.
     */
    public void prepareCourses(List<Course> courses) {
        // Keyed by url, so a clip or cue shared by several actions is fetched once, in first-seen
        // order.
        Map<String, String> files = new LinkedHashMap<>();
        for (Course course : courses) {
            if (course.getElements() != null) {
                for (ActionAudioCue element : course.getElements()) {
                    // No md5 for these, so any file already there counts as done.
                    files.put(element.url, "");
                }
            }
        }
        queueFiles(files);
    }

    /**
     * @param files each url with the md5 of its file, empty when it has none
     */
    public void queueFiles(Map<String, String> files) {
        md5s = files;
        for (Map.Entry<String, String> file : files.entrySet()) {
            File target = FileUtils.getCacheFile(context, file.getKey());
            // A url with no cache file is left out; otherwise it is fetched unless its file exists
            // and, where an md5 is given, matches it.
            if (target != null && !(target.exists() && md5Matches(target, file.getValue()))) {
                urls.add(file.getKey());
            }
        }
        // Posted even when called on the main thread, so the listener never hears before
        // queueFiles returns.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
                if (urls.isEmpty()) {
                    listener.onFinish();
                } else {
                    listener.onStart();
                    downloadNext();
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (call != null) {
            // Whatever the cancelled call reports afterwards goes through post and is dropped.
            call.cancel();
        }
    }

    private void downloadNext() {
        if (cancelled) {
            return;
        }
        // done counts finished files and indexes the next one; each response starts the next fetch
        // from its callback.
        if (done == urls.size()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
            return;
        }
        final String url = urls.get(done);
        call = ApiClient.enqueueUrl(url, new UrlCallback() {
            @Override
            public void onError(int statusCode, Throwable error) {
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any failure stops the queue: the files after it are not tried.
                    if (!response.isSuccessful() || !save(url, response.body())) {
                        fail();
                        return;
                    }
                } catch (IOException e) {
                    fail();
                    return;
                } finally {
                    // Closed on every path, success or failure.
                    response.close();
                }
                done++;
                downloadNext();
            }
        });
    }

    /**
     * Writes the body to a part file, which becomes the url's file once it is whole.
     */
    private boolean save(String url, ResponseBody body) throws IOException {
        File file = FileUtils.getCacheFile(context, url);
        // The part file takes the bytes, so a cut download never sits under the name the players
        // look for.
        File part = new File(file.getPath() + ".part");
        long length = body.contentLength();
        long read = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // The loop quits as soon as cancel is seen, and the partial file is then not renamed.
            for (int count = in.read(buffer); count > 0 && !cancelled; count = in.read(buffer)) {
                out.write(buffer, 0, count);
                read += count;
                // With no known length no progress is reported for this file.
                if (length > 0) {
                    // E.g. 4 files, 1 done and half of the second read: (1 + 0.5) / 4 = 0.375.
                    final float value = (done + (float) read / length) / urls.size();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(value);
                        }
                    });
                }
            }
        }
        // Renamed only when whole, not cancelled, and its md5 matches or none was given.
        return !cancelled && md5Matches(part, md5s.get(url)) && part.renameTo(file);
    }

    private static boolean md5Matches(File file, String md5) {
        try {
            // Any error while hashing counts as a mismatch.
            return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(app.util2.FileUtils.md5OfFile(file));
        } catch (Exception e) {
            return false;
        }
    }

    private void fail() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(context.getString(R.string.download_failed));
            }
        });
    }

    private void post(final Runnable report) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the report runs on the main thread, so nothing reaches the listener
                // after cancel, even if it was posted before.
                if (!cancelled) {
                    report.run();
                }
            }
        });
    }
}
