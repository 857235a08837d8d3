/*
 * Holds one parsed element of a lesson action and carries it between components as a Parcelable.
 * The JSON constructor fills the fields with org.json defaults (empty strings, 0, and repeatCount
 * 1). The Parcel constructor reads them back in exactly the order writeToParcel writes them, so
 * the two must change together. copy() gives a field-by-field clone.
 */
package app.lesson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One element of an action (Course): a video clip played repeatCount times, clipDuration ms
 * each, or an audio cue played startOffset ms into the action. For a listed video repeat,
 * startOffset is its start in the lesson.
 */
public class ActionAudioCue implements Parcelable, Cloneable {
    public static final Creator<ActionAudioCue> CREATOR = new Creator<ActionAudioCue>() {
        @Override
        public ActionAudioCue createFromParcel(Parcel in) {
            return new ActionAudioCue(in);
        }

        @Override
        public ActionAudioCue[] newArray(int size) {
            return new ActionAudioCue[size];
        }
    };

    /** "video" or "audio". */
    public String type;
    public String url;
    public String name;
    public long duration;
    public int repeatCount;
    public long clipDuration;
    public long startOffset;
    /** Position of the action in its lesson. */
    public int actionIndex;

    public ActionAudioCue(JSONObject data, int actionIndex) {
        this.actionIndex = actionIndex;
        // With null data only actionIndex is set: type, url and name stay null and the numbers 0,
        // repeatCount included, so isValid() is false.
        if (data == null) {
            return;
        }
        this.type = data.optString("type");
        this.url = data.optString("url");
        this.name = data.optString("name");
        this.duration = data.optLong("duration");
        // A missing repeat_count counts as one play rather than none.
        this.repeatCount = data.optInt("repeat_count", 1);
        this.clipDuration = data.optLong("clip_duration");
        this.startOffset = data.optLong("start_offset");
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public ActionAudioCue copy() {
        try {
            return (ActionAudioCue) clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone() cannot throw here and this branch only
            // marks an impossible case.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeLong(this.duration);
        dest.writeInt(this.repeatCount);
        dest.writeLong(this.clipDuration);
        dest.writeLong(this.startOffset);
        dest.writeInt(this.actionIndex);
    }

    protected ActionAudioCue(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.duration = in.readLong();
        this.repeatCount = in.readInt();
        this.clipDuration = in.readLong();
        this.startOffset = in.readLong();
        this.actionIndex = in.readInt();
    }
}
