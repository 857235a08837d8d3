package com.seldetec.up.page.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.seldetec.up.utils.CourseDownloadManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lesson.Lesson;

/**
 * A stub course of the step player (stubs/server/data/NAME.json: the "lesson" and the "player"
 * model, media on the stub server), handed on as the player's caller does: its media downloaded
 * (the model's resourcesMd5), then the extras EXTRA_PLAYER_MODEL, model and mode. For the run
 * (-Drun.extras=course=NAME,mode=0) and the tests.
 */
public class StepCourse {

    public static JSONObject course(String name) throws Exception {
        String host = System.getProperty("api.host");
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data", name + ".json")),
                StandardCharsets.UTF_8).replace("{server}", host.substring(0, host.length() - 1)));
    }

    public static Intent intent(Context context, JSONObject course, int mode) throws Exception {
        JSONObject player = course.getJSONObject("player");
        JSONArray resources = player.getJSONArray("resourcesMd5");
        // Maps each media file to its md5. A file listed twice keeps its last md5.
        Map<String, String> files = new HashMap<>();
        for (int i = 0; i < resources.length(); i++) {
            files.put(resources.getJSONObject(i).getString("file"), resources.getJSONObject(i).getString("md5"));
        }
        // The media has 30000 ms to download. A failure message or a timeout (null) stops the
        // course from being handed on.
        String result = download(context, 30000, manager -> manager.queueFiles(files));
        if (!"done".equals(result)) {
            throw new IllegalStateException("course media: " + result);
        }
        return new Intent(context, PlayerActivity.class)
                .putExtra("EXTRA_PLAYER_MODEL", player.toString())
                .putExtra("model", new Lesson(course.getJSONObject("lesson")))
                .putExtra("mode", mode);
    }

    /**
     * Downloads what the call queues on a new CourseDownloadManager, as the players' callers do:
     * "done", the failure's message, or null if it has not ended within the time (ms).
     */
    public static String download(Context context, long millis, Consumer<CourseDownloadManager> queue)
            throws InterruptedException {
        // An array, so the anonymous listener can set the result that the loop below reads.
        final String[] result = new String[1];
        queue.accept(CourseDownloadManager.create(context, new CourseDownloadManager.DownloadListener() {
            public void onPrepare() {
            }

            public void onStart() {
            }

            public void onProgress(float value) {
            }

            public void onFailed(String message) {
                result[0] = message;
            }

            public void onFinish() {
                result[0] = "done";
            }
        }));
        // Polls every 10 ms, so 30000 ms gives at most 3000 rounds, and under 10 ms gives none.
        // The main looper is idled each round so work posted to it runs between sleeps.
        for (int i = 0; i < millis / 10 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
