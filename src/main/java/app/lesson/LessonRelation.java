/*
 * Models a related lesson, shown on a lesson's pause or end screen, parsed from JSON and passed
 * around as a Parcelable. Its image address goes through UrlUtil.toHttps; the Parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package app.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util2.UrlUtil;

public class LessonRelation implements Parcelable {
    public static final Creator<LessonRelation> CREATOR = new Creator<LessonRelation>() {
        @Override
        public LessonRelation createFromParcel(Parcel p) {
            return new LessonRelation(p);
        }

        @Override
        public LessonRelation[] newArray(int size) {
            return new LessonRelation[size];
        }
    };
    public String calorie;
    public int id;
    public String image;
    public int lockMode;
    public boolean locked;
    public String lessonId;

    public String name;
    public String recWord;
    public String duration;

    @Override
    public int describeContents() {
        return 0;
    }

    public LessonRelation(JSONObject data) {
        if (data == null) {
            return;
        }
        this.id = data.optInt("id");
        this.lessonId = data.optString("lesson_id");
        // A missing "lock_mode" gives -1, while a null object leaves lockMode at 0.
        this.lockMode = data.optInt("lock_mode", -1);
        this.locked = data.optBoolean("locked");
        this.name = data.optString("name");
        this.image = UrlUtil.toHttps(data.optString("image"));
        this.duration = data.optString("duration");
        this.calorie = data.optString("calorie");
        this.recWord = data.optString("rec_word");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.lessonId);
        // The boolean is stored as one byte, 1 for true, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.locked ? (byte) 1 : 0);
        dest.writeInt(this.lockMode);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.duration);
        dest.writeString(this.calorie);
        dest.writeString(this.recWord);
    }

    protected LessonRelation(Parcel in) {
        this.id = in.readInt();
        this.lessonId = in.readString();
        this.locked = in.readByte() != 0;
        this.lockMode = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.duration = in.readString();
        this.calorie = in.readString();
        this.recWord = in.readString();
    }
}
