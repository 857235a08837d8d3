/*
 * Models one exercise step of a lesson, parsed from JSON and passed around as a Parcelable. Image,
 * video and background music addresses go through UrlUtil.toHttps when read, while the md5 values
 * and other text are kept as given. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package app.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.UrlUtil;

public class ExerciseStep implements Parcelable {
    public static final Creator<ExerciseStep> CREATOR = new Creator<ExerciseStep>() {
        @Override
        public ExerciseStep createFromParcel(Parcel p) {
            return new ExerciseStep(p);
        }

        @Override
        public ExerciseStep[] newArray(int size) {
            return new ExerciseStep[size];
        }
    };
    public String bgm;
    public String bgmMd5;
    public String duration;
    public String image;
    public String itemId;
    public String name;
    public ArrayList<String> tips;
    public String video;
    public String videoMd5;

    /**
     * A null object leaves every field null; tips stays null when the JSON has no "tips" array,
     * and becomes an empty list for an empty one.
     */
    public ExerciseStep(JSONObject json) {
        if (json == null) {
            return;
        }
        this.itemId = json.optString("id");
        this.name = json.optString("name");
        this.duration = json.optString("duration");
        this.image = UrlUtil.toHttps(json.optString("image"));
        this.video = UrlUtil.toHttps(json.optString("video"));
        this.videoMd5 = json.optString("videomd5");
        this.bgm = UrlUtil.toHttps(json.optString("bgm"));
        this.bgmMd5 = json.optString("bgm_md5");
        JSONArray tipArray = json.optJSONArray("tips");
        if (tipArray != null) {
            this.tips = new ArrayList<>();
            for (int i = 0; i < tipArray.length(); i++) {
                this.tips.add(tipArray.optString(i));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.name);
        dest.writeString(this.duration);
        dest.writeString(this.video);
        dest.writeString(this.image);
        dest.writeStringList(this.tips);
        dest.writeString(this.videoMd5);
        dest.writeString(this.bgm);
        dest.writeString(this.bgmMd5);
    }

    protected ExerciseStep(Parcel in) {
        this.itemId = in.readString();
        this.name = in.readString();
        this.duration = in.readString();
        this.video = in.readString();
        this.image = in.readString();
        // A null tips list written by writeStringList comes back as null here, so tips keeps its
        // null-or-list state across a Parcel.
        this.tips = in.createStringArrayList();
        this.videoMd5 = in.readString();
        this.bgm = in.readString();
        this.bgmMd5 = in.readString();
    }
}
