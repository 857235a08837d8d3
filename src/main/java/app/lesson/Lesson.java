/*
 * Models a full lesson parsed from JSON: its text, media addresses, modes, a list of exercise
 * steps and two lists of related lessons for the pause and end screens. The whole source JSON is
 * kept as a string in json. Lessons travel between components as Parcelables, and through
 * getValmeVio they supply a ValmeVioModel built from a subset of fields plus a play mode and
 * progress. Steps and relations are parsed by ExerciseStep and LessonRelation, which are parcelled
 * as typed lists in the same order they are read back.
 */
package app.lesson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.seldetec.common.db.model.ValmeVioModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.UrlUtil;

public class Lesson implements Parcelable, ValmeVioProvider {
    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel p) {
            return new Lesson(p);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
    public String bgImage;
    public String calorie;
    public String clips;
    public String clipsMd5;
    public String desc;
    public String difficulty;
    public List<LessonRelation> endRelations;
    public String image;
    public int intensity;
    public String lessonId;
    /**
     * Not read from JSON; it only gets a value through the Parcel constructor, otherwise 0.
     */
    public int level;
    public String learningMode;
    public String learningModeTime;
    public String name;
    /**
     * Null when the JSON has no non-empty "pause" array; clearRelations replaces it with an empty
     * list.
     */
    public List<LessonRelation> pauseRelations;
    public String trainingMode;
    public String trainingModeTime;
    public String duration;
    public ArrayList<ExerciseStep> steps;
    /** 1: a trial lesson ("trysee"), of which the player plays the first action only. */
    public int type;
    /** The lesson as JSON, as the action screen takes it. */
    public String json;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null object leaves all fields at Java defaults, including json, steps and both relation
     * lists.
     */
    public Lesson(JSONObject data) {
        if (data == null) {
            return;
        }
        this.json = data.toString();
        this.lessonId = data.optString("lesson_id");
        this.type = data.optInt("trysee");
        this.name = data.optString("lesson_name");
        this.desc = data.optString("lesson_desc");
        this.clips = UrlUtil.toHttps(data.optString("lesson_clips"));
        this.clipsMd5 = data.optString("clipsmd5");
        this.intensity = data.optInt("intensity");
        this.difficulty = data.optString("difficulty");
        this.bgImage = UrlUtil.toHttps(data.optString("bg_image"));
        this.learningMode = data.optString("learningMode");
        this.learningModeTime = data.optString("learningModeTime");
        this.trainingMode = data.optString("trainingMode");
        this.trainingModeTime = data.optString("trainingModeTime");
        this.image = UrlUtil.toHttps(data.optString("image"));
        this.calorie = data.optString("calorie");
        this.duration = data.optString("duration");
        JSONArray stepArray = data.optJSONArray("lessons");
        if (stepArray != null) {
            this.steps = new ArrayList<>();
            for (int i = 0; i < stepArray.length(); i++) {
                // Entries that are not JSON objects still add a step, built from null with every
                // field null.
                ExerciseStep step = new ExerciseStep(stepArray.optJSONObject(i));
                this.steps.add(step);
            }
        }
        JSONObject relate = data.optJSONObject("relate");
        if (relate != null) {
            JSONArray pause = relate.optJSONArray("pause");
            JSONArray end = relate.optJSONArray("end");
            // Relation lists are only created for non-empty arrays, so an empty array leaves the
            // field null rather than empty.
            if (pause != null && pause.length() > 0) {
                this.pauseRelations = new ArrayList<>();
                for (int i = 0; i < pause.length(); i++) {
                    this.pauseRelations.add(new LessonRelation(pause.optJSONObject(i)));
                }
            }
            if (end != null && end.length() > 0) {
                this.endRelations = new ArrayList<>();
                for (int i = 0; i < end.length(); i++) {
                    this.endRelations.add(new LessonRelation(end.optJSONObject(i)));
                }
            }
        }
    }

    @Nullable
    public ExerciseStep findStep(String id) {
        if (!TextUtils.isEmpty(id) && this.steps != null) {
            for (ExerciseStep step : this.steps) {
                if (id.equals(step.itemId)) {
                    return step;
                }
            }
        }
        return null;
    }

    public void clearRelations() {
        this.pauseRelations = new ArrayList<>();
        this.endRelations = new ArrayList<>();
    }

    @Override
    public ValmeVioModel getValmeVio(int playMode, int progress) {
        ValmeVioModel model = new ValmeVioModel(this.name, this.desc, this.lessonId, this.clips, this.image, this.calorie, this.duration);
        model.playMode = playMode;
        model.progress = progress;
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lessonId);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.clips);
        dest.writeInt(this.intensity);
        dest.writeInt(this.level);
        dest.writeString(this.difficulty);
        dest.writeString(this.bgImage);
        dest.writeTypedList(this.steps);
        dest.writeString(this.learningMode);
        dest.writeString(this.trainingMode);
        dest.writeString(this.learningModeTime);
        dest.writeString(this.trainingModeTime);
        dest.writeString(this.clipsMd5);
        dest.writeTypedList(this.pauseRelations);
        dest.writeTypedList(this.endRelations);
        dest.writeInt(this.type);
        dest.writeString(this.json);
        dest.writeString(this.image);
        dest.writeString(this.calorie);
        dest.writeString(this.duration);
    }

    protected Lesson(Parcel in) {
        this.lessonId = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.clips = in.readString();
        this.intensity = in.readInt();
        this.level = in.readInt();
        this.difficulty = in.readString();
        this.bgImage = in.readString();
        // createTypedArrayList gives null for a list written as null, so null steps and relation
        // lists stay null after a round trip.
        this.steps = in.createTypedArrayList(ExerciseStep.CREATOR);
        this.learningMode = in.readString();
        this.trainingMode = in.readString();
        this.learningModeTime = in.readString();
        this.trainingModeTime = in.readString();
        this.clipsMd5 = in.readString();
        this.pauseRelations = in.createTypedArrayList(LessonRelation.CREATOR);
        this.endRelations = in.createTypedArrayList(LessonRelation.CREATOR);
        this.type = in.readInt();
        this.json = in.readString();
        this.image = in.readString();
        this.calorie = in.readString();
        this.duration = in.readString();
    }
}
