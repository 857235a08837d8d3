/*
 * Builds a lesson model from a server JSON reply or from a Parcel, and serves its actions to
 * playback code. The JSON constructor reads the object under "lesson", turns each valid entry of
 * "actions" into a Course with a running time offset, and gathers optional pause and end relations
 * from "relate". Callers then read actions by index, may trim the lesson to its first action, or
 * turn it into a history model through ValmeVioProvider.
 */
package app.lesson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seldetec.common.db.model.ValmeVioModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.TimeFormatter;
import app.util2.UrlUtil;

public class Lesson2 implements ValmeVioProvider, Parcelable {

    public int lessonId;
    public String name;
    public String title;
    public String description;
    public String difficulty;
    public int intensity;
    public String preview;
    public String previewMd5;

    /**
     * 播放视频是否需要加锁
     */
    public boolean locked;


    public String extraInfo;
    public String cover;
    /**
     * Null when the reply or its "lesson" object is missing; otherwise a list of the valid Course
     * entries, possibly empty.
     */
    public List<Course> actions;
    /**
     * Null unless "relate" has a non-empty "pause" array; endRelations follows the same rule for
     * "end".
     */
    public List<LessonRelation> pauseRelations;
    public List<LessonRelation> endRelations;
    /**
     * The full outer reply as text, "lesson" wrapper included; it is stored only if the
     * constructor runs to its end.
     */
    public String json;

    public String image;

    public int tryDuration=0;

    /**
     * 总时长
     */
    public long duration;
    /**
     * 动作总时长
     */
    public long totalDuration;
    /**
     * 总大小
     */
    public long totalSize;

    /**
     * 背景音乐
     */


    public String bgm;
    /**
     * Reads every key with opt getters, so a missing key yields 0, false or an empty string
     * instead of throwing; a null reply or a missing "lesson" object leaves every field at its
     * default.
     */
    public Lesson2(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONObject lessonJson = json.optJSONObject("lesson");
        if (lessonJson == null) {
            return;
        }


        lessonId = lessonJson.optInt("id");
        name = lessonJson.optString("name");
        title = lessonJson.optString("title");
        // cover, preview and bgm pass through UrlUtil.toHttps, while image is kept as given.
        cover = UrlUtil.toHttps(lessonJson.optString("cover"));
        image = lessonJson.optString("image");
        description = lessonJson.optString("description");
        difficulty = lessonJson.optString("difficulty");
        intensity = lessonJson.optInt("intensity");
        preview = UrlUtil.toHttps(lessonJson.optString("preview"));
        tryDuration=lessonJson.optInt("trysee");
        bgm = UrlUtil.toHttps(lessonJson.optString("bgm"));
        // An empty bgm falls back to a built-in track URL.
        if(TextUtils.isEmpty(bgm)){
            bgm="https://media.example/yoga/hash/9ea2dc21212861ec969c3f4effaa8aa1.mp3";
        }
        previewMd5 = lessonJson.optString("preview_md5");

        locked = lessonJson.optBoolean("locked");


        duration = lessonJson.optLong("duration");
        actions = new ArrayList<>();
        JSONArray actionJsons = lessonJson.optJSONArray("actions");
        if (actionJsons == null) {
            // With no "actions" array the constructor stops here, so both relation lists stay null
            // and json is not stored.
            return;
        }

        for (int i = 0; i < actionJsons.length(); i++) {
            // Course gets i, the position in the JSON array, so after a skipped invalid entry that
            // number runs ahead of the action's index in actions.
            Course action = new Course(actionJsons.optJSONObject(i), i);
            if (!action.isValid()) {
                continue;
            }

            // totalDuration adds each action's totalDuration, while the offsets below add each
            // action's duration.
            totalDuration += action.totalDuration;
            actions.add(action);

            // The offset sums the durations of the actions kept before this one.
            long offset = 0;
            for (int j = 0; j < actions.size() - 1; j++) {
                offset += actions.get(j).duration;
            }
            // Example: kept durations 10, 20 and 5 give offsets 0, 10 and 30.
            action.timeOffset = offset;
        }


        JSONObject relateJson = lessonJson.optJSONObject("relate");
        if (relateJson != null) {
            JSONArray pauseArray = relateJson.optJSONArray("pause");
            JSONArray endArray = relateJson.optJSONArray("end");
            // Lists are created only for non-empty arrays, and an element that is not an object
            // reaches LessonRelation as null.
            if (pauseArray != null && pauseArray.length() > 0) {
                pauseRelations = new ArrayList<>();
                for (int i = 0; i < pauseArray.length(); i++) {
                    pauseRelations.add(new LessonRelation(pauseArray.optJSONObject(i)));
                }
            }

            if (endArray != null && endArray.length() > 0) {
                endRelations = new ArrayList<>();
                for (int i = 0; i < endArray.length(); i++) {
                    endRelations.add(new LessonRelation(endArray.optJSONObject(i)));
                }
            }
        }

        this.json = json.toString();
    }

    public Lesson2() {

        actions = new ArrayList<>();
    }

    public int getActionCount() {
        if (actions == null || actions.isEmpty()) {
            return 0;
        }

        return actions.size();
    }

    /**
     * With three actions, index 3 or -1 returns null rather than throwing.
     */
    public Course getAction(int index) {
        if (actions == null || actions.isEmpty()) {
            return null;
        }

        if (index < 0 || index >= actions.size()) {
            return null;
        }

        return actions.get(index);
    }

    public List<Course> getActions() {
        return actions;
    }


    /**
     * @return 动作总大小换算成Mb
     */
    public int getTotalSizeMb() {
        // Two truncating divisions: 5,000,000 bytes gives 4882 and then 4, and anything under
        // 1,048,576 bytes gives 0.
        return (int) ((totalSize / 1024) / 1024);
    }

    /**
     * Drops all relations by setting empty lists and keeps only the first action; subList gives a
     * view over the old list, not a copy. A null or empty list is left alone.
     */
    public void keepFirstAction() {
        pauseRelations = new ArrayList<>();
        endRelations = new ArrayList<>();
        if (actions != null && actions.size() > 0) {
            actions = actions.subList(0, 1);
        }
    }

    @Override
    public ValmeVioModel getValmeVio(int playMode, int progress) {
        // If the formatter throws, the raw duration number stays as the display text.
        String time = String.valueOf(duration);
        try {
            time = TimeFormatter.formatDuration(duration);
        } catch (Exception ignore) {
        }
        ValmeVioModel historyModel = new ValmeVioModel(name, description, String.valueOf(lessonId), preview, image, "", time);
        historyModel.playMode = playMode;
        historyModel.progress = progress;
        return historyModel;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. json, totalDuration, totalSize, bgm and
     * the relation lists are not parcelled and come back null or 0.
     */
    protected Lesson2(Parcel in) {
        lessonId = in.readInt();
        tryDuration = in.readInt();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        difficulty = in.readString();
        intensity = in.readInt();
        preview = in.readString();
        previewMd5 = in.readString();
        locked = in.readByte() != 0;
        extraInfo = in.readString();
        duration = in.readLong();
        image = in.readString();
        cover = in.readString();
        actions = new ArrayList<>();
        in.readTypedList(actions, Course.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added, removed or moved here must be matched in the Parcel constructor, or
        // every later read shifts.
        dest.writeInt(lessonId);
        dest.writeInt(tryDuration);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(difficulty);
        dest.writeInt(intensity);
        dest.writeString(preview);
        dest.writeString(previewMd5);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeLong(duration);
        dest.writeString(image);
        dest.writeString(cover);
        dest.writeTypedList(actions);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Lesson2> CREATOR = new Parcelable.Creator<Lesson2>() {
        @Override
        public Lesson2 createFromParcel(Parcel in) {
            return new Lesson2(in);
        }

        @Override
        public Lesson2[] newArray(int size) {
            return new Lesson2[size];
        }
    };
}
