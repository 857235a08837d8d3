/*
 * Models one course as a list of timed cue elements parsed from JSON, and can be passed between
 * components as a Parcelable. The JSON constructor keeps only the elements that report themselves
 * valid and adds up their durations into totalDuration. The audio and video getters rebuild their
 * cached lists from elements on every call; video elements are expanded into one copy per repeat,
 * each with its own start offset. Only id, lessonId, position, name, duration, totalDuration,
 * cover and elements go through a Parcel.
 */
package app.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.UrlUtil;

public class Course implements Parcelable {
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel p) {
            return new Course(p);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
    /**
     * Overwritten on each getAudioElements call; not parcelled.
     */
    public List<ActionAudioCue> audioElements;
    public String cover;
    public long duration;
    public List<ActionAudioCue> elements;
    public int id;
    public int lessonId;
    public String name;
    public int position;
    /**
     * Base offset added to every video repeat's start; not set from JSON or a Parcel, so it stays
     * 0 unless assigned.
     */
    public long timeOffset;
    public long totalDuration;
    public List<ActionAudioCue> videoElements;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null object returns early, leaving elements null and the counts at zero.
     */
    public Course(JSONObject data, int position) {
        if (data == null) {
            return;
        }
        this.id = data.optInt("id");
        this.name = data.optString("name");
        this.cover = UrlUtil.toHttps(data.optString("cover"));
        this.lessonId = data.optInt("lesson_id");
        this.duration = data.optLong("duration");
        this.elements = new ArrayList<>();
        this.position = position;
        JSONArray elementArray = data.optJSONArray("elements");
        if (elementArray != null) {
            for (int i = 0; i < elementArray.length(); i++) {
                // Every element gets the course's position; invalid elements are dropped and their
                // durations not added to totalDuration.
                ActionAudioCue element = new ActionAudioCue(elementArray.optJSONObject(i), position);
                if (element.isValid()) {
                    this.totalDuration += element.duration;
                    this.elements.add(element);
                }
            }
        }
    }

    public Course() {
    }

    /**
     * Returns a fresh list each call, filtered to type "audio"; it is empty, not null, when
     * elements is null or empty.
     */
    public List<ActionAudioCue> getAudioElements() {
        this.audioElements = new ArrayList<>();
        if (!(this.elements == null || this.elements.isEmpty())) {
            for (ActionAudioCue element : this.elements) {
                if ("audio".equals(element.type)) {
                    this.audioElements.add(element);
                }
            }
        }
        return this.audioElements;
    }

    /**
     * Rebuilds the list on every call, with a copy of each video element per repeat.
     */
    public List<ActionAudioCue> getVideoElements() {
        this.videoElements = new ArrayList<>();
        if (!(this.elements == null || this.elements.isEmpty())) {
            for (ActionAudioCue element : this.elements) {
                if ("video".equals(element.type)) {
                    // A video element is listed once per repeat.
                    int loopCount = element.repeatCount;
                    for (int i = 0; i < loopCount; i++) {
                        ActionAudioCue repeat = element.copy();
                        // Repeats are laid back to back: with timeOffset 1000, clipDuration 500
                        // and repeatCount 3, starts are 1000, 1500 and 2000; a repeatCount of 0 or
                        // less adds nothing.
                        repeat.startOffset = this.timeOffset + element.clipDuration * i;
                        this.videoElements.add(repeat);
                    }
                }
            }
        }
        return this.videoElements;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Each call rebuilds the video list.
     */
    public int countVideos() {
        List<ActionAudioCue> videos = getVideoElements();
        if (videos == null || videos.isEmpty()) {
            return 0;
        }
        return videos.size();
    }

    /**
     * Builds the video list twice, once to count and once to read, and returns a copy of the first
     * video element with its computed start offset.
     */
    public ActionAudioCue getFirstVideo() {
        if (countVideos() > 0) {
            return getVideoElements().get(0);
        }
        return null;
    }

    public List<ActionAudioCue> getElements() {
        return this.elements;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.lessonId);
        dest.writeInt(this.position);
        dest.writeString(this.name);
        dest.writeLong(this.duration);
        dest.writeLong(this.totalDuration);
        dest.writeString(this.cover);
        dest.writeTypedList(this.elements);
    }

    protected Course(Parcel in) {
        this.id = in.readInt();
        this.lessonId = in.readInt();
        this.position = in.readInt();
        this.name = in.readString();
        this.duration = in.readLong();
        this.totalDuration = in.readLong();
        this.cover = in.readString();
        // A fresh list is created before reading, so elements is non-null after unparcelling.
        this.elements = new ArrayList<>();
        in.readTypedList(this.elements, ActionAudioCue.CREATOR);
    }

}
