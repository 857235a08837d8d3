package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer of net.ApiClient.checkUpdate: the new version's APK and the market apps that may
 * install it instead.
 */
public class UpdateModel {

    public static class UpdateInfo implements Parcelable {

        /**
         * Pairs with writeToParcel through the Parcel constructor below.
         */
        public static final Parcelable.Creator<UpdateInfo> CREATOR
                = new Parcelable.Creator<UpdateInfo>() {
            public UpdateInfo createFromParcel(Parcel in) {
                return new UpdateInfo(in);
            }

            public UpdateInfo[] newArray(int size) {
                return new UpdateInfo[size];
            }
        };
        /** Package names of the market apps that are sent to this app's market page. */
        public ArrayList<String> marketPackages = new ArrayList<>();
        /** The APK's MD5 in lower-case hex. */
        public String md5;
        public String url;

        public UpdateInfo(JSONObject obj) {
            md5 = obj.optString("md5");
            url = obj.optString("url");
            JSONArray markets = obj.optJSONArray("market_packages");
            // A missing "market_packages", or one that is not an array, leaves the list empty.
            for (int i = 0; markets != null && i < markets.length(); i++) {
                marketPackages.add(markets.optString(i));
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors in the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order list, md5, url must match the Parcel constructor, or the fields read each
            // other's data.
            dest.writeStringList(marketPackages);
            dest.writeString(md5);
            dest.writeString(url);
        }

        protected UpdateInfo(Parcel in) {
            // The field initializer has already run, so the list exists to be filled.
            in.readStringList(marketPackages);
            md5 = in.readString();
            url = in.readString();
        }
    }
}
