/*
 * Holds one lesson card for a list screen, parsed from JSON, with the duration already formatted
 * as text and image addresses switched to https. isLocked decides locking from the user's
 * preferences and the trial flag, not from the locked field.
 */
package app.lesson;

import android.content.Context;

import org.json.JSONObject;

import app.user.UserPrefs;
import app.util2.TimeFormatter;
import app.util2.UrlUtil;

public class LessonCard {
    public String calorie;
    public String corner;
    public String duration;
    public String image;
    public boolean locked;
    public int lockMode;
    public String lessonId;
    public String title;
    public int trySee;

    /**
     * lockMode defaults to -1 here, while the JSON constructor uses 1 when "lock_mode" is missing.
     */
    public LessonCard() {
        this.locked = false;
        this.lockMode = -1;
        this.trySee = 0;
    }

    /**
     * Returns false with no context or when UserPrefs.isFormal is true; otherwise the card is
     * locked only when trySee is 1.
     */
    public boolean isLocked(Context context) {
        if (context == null) {
            return false;
        }
        if (UserPrefs.isFormal(context)) {
            return false;
        }
        return this.trySee == 1;
    }

    public LessonCard(JSONObject json) {
        this.locked = false;
        this.lockMode = -1;
        this.trySee = 0;
        if (json == null) {
            return;
        }
        this.lessonId = json.optString("lesson_id");
        this.title = json.optString("title");
        this.duration = TimeFormatter.formatDuration(json.optLong("duration"));
        this.calorie = json.optString("calorie");
        this.image = UrlUtil.toHttps(json.optString("image"));
        this.locked = json.optBoolean("locked");
        this.lockMode = json.optInt("lock_mode", 1);
        this.corner = UrlUtil.toHttps(json.optString("corner"));
        this.trySee = json.optInt("trysee");
    }
}
