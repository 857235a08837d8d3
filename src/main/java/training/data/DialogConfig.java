/*
 * Reads a dialog's display and jump settings from JSON, on top of the fields RouteConfig parses.
 * The jump target is held in a nested JumpParameter. JumpParameter can be built from JSON or
 * passed between components as a Parcelable. Its parcel writer and reader use the same four-field
 * order.
 */
package training.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.router2.RouteConfig;
import app.util2.UrlUtil;

public class DialogConfig extends RouteConfig {
    public String tipsPic;
    public String dialogBg;
    public String jumpType;
    public int duration;
    public JumpParameter jumpParam;

    public DialogConfig(Context context, JSONObject obj) {
        // The parent constructor receives the object before the null check, so it also sees null
        // input.
        super(obj);
        if (null == obj)
            return;

        tipsPic = UrlUtil.toHttps(obj.optString("tipsPic"));
        dialogBg = UrlUtil.toHttps(obj.optString("dialogBg"));
        jumpType = obj.optString("jumpType");
        duration = obj.optInt("duration");
        // Built for any non-null object, so jumpParam exists even when jumpParameter is absent; in
        // that case its fields stay null.
        jumpParam = new JumpParameter(obj.optJSONObject("jumpParameter"));
    }
    public static class JumpParameter implements Parcelable {

        /**
         * Used by Android to recreate instances from a parcel through the protected constructor.
         */
        public static final Parcelable.Creator<JumpParameter> CREATOR
                = new Parcelable.Creator<JumpParameter>() {
            public JumpParameter createFromParcel(Parcel in) {
                return new JumpParameter(in);
            }

            public JumpParameter[] newArray(int size) {
                return new JumpParameter[size];
            }
        };
        public String lessonId;
        public String duration;
        public String picUrl;
        public String calorie;

        public JumpParameter(JSONObject obj) {
            if (obj != null) {
                lessonId = obj.optString("lessonId");
                duration = obj.optString("duration");
                picUrl = obj.optString("pic");
                calorie = obj.optString("calorie");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes lessonId, duration, picUrl, calorie in that order; the Parcel constructor
            // must read them in exactly this order, or the values shift between fields.
            dest.writeString(lessonId);
            dest.writeString(duration);
            dest.writeString(picUrl);
            dest.writeString(calorie);
        }

        protected JumpParameter(Parcel in) {
            lessonId = in.readString();
            duration = in.readString();
            picUrl = in.readString();
            calorie = in.readString();
        }
    }
}
