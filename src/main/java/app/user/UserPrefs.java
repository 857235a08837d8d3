/*
 * Stores the signed-in user's account data through PrefsUtil under the key constants declared
 * here, and answers account-state questions from it. Three save methods copy fields from server
 * JSON, each with its own JSON names and its own rules on whether empty or missing values
 * overwrite what is stored. Getters return a fixed default when a key is absent, and predicates
 * such as isLoggedIn, isFormal and isRegularUser combine them. clearUser resets part of the fields
 * and asks HistoryRepository to clear history. OperationRecorder reads several of these values and
 * resets the order id after each upload.
 */
package app.user;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.util2.PrefsUtil;
import valmevio.HistoryRepository;

public class UserPrefs {

    /**
     * Each constant's value is the stored preference key; changing one leaves existing saved
     * values unread under the new key.
     */
    public static final String USER_ACCESS_TOKEN = "USER_ACCESS_TOKEN";
    public static final String USER_EXPIRES_IN = "USER_EXPIRES_IN"; // 格式: yyyy/MM/dd

    public static final String USER_ID = "USER_ID";
    public static final String USER_ICON = "USER_ICON";
    public static final String USER_FIRST_NAME = "USER_FIRST_NAME";
    public static final String USER_LAST_NAME = "USER_LAST_NAME";

    public static final String USER_EXPERIENCE = "USER_EXPERIENCE"; // 体验用户
    public static final String USER_FORMAL_STATUS = "USER_FORMAL_STATUS"; // 0:未付费，1:正式收费

    public static final String USER_SUBSCRIBE = "USER_SUBSCRIBE";

    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_MOBILE = "USER_MOBILE";

    public static final String USER_ORDER_ID = "USER_ORDER_ID";

    /**
     * The key string is used as spelled; renaming it would also change the stored key.
     */
    public static final String USER_PAY_COUNt = "USER_PAY_COUNt";

    /**
     * 1 表示已定制
     */
    public static final String USER_CUSTOMED = "USER_CUSTOMED";


    public static void setAccessToken(Context context, String token) {
        PrefsUtil.putPreference(context, USER_ACCESS_TOKEN, token);
    }

    /**
     * Formats a millisecond timestamp as a date in the device's default time zone, dropping the
     * time of day; e.g. 0 gives 1970/01/01 in UTC but 1969/12/31 in zones west of it.
     */
    private static void setExpiresIn(Context context, long timeStamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateStr = dateFormat.format(new Date(timeStamp));
        PrefsUtil.putPreference(context, USER_EXPIRES_IN, dateStr);
    }

    private static void setFormalStatus(Context context, int formalStatus) {
        PrefsUtil.putPreference(context, USER_FORMAL_STATUS, formalStatus);
    }

    private static void setIcon(Context context, String icon) {
        PrefsUtil.putPreference(context, USER_ICON, icon);
    }

    private static void setFirstName(Context context, String name) {
        PrefsUtil.putPreference(context, USER_FIRST_NAME, name);
    }

    private static void setLastName(Context context, String name) {
        PrefsUtil.putPreference(context, USER_LAST_NAME, name);
    }

    public static void setUserId(Context context, int userId) {
        PrefsUtil.putPreference(context, USER_ID, userId);
    }

    public static void setEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        PrefsUtil.putPreference(context, USER_EMAIL, email);
    }

    public static void setSubscribed(Context context, boolean status) {
        PrefsUtil.putPreference(context, UserPrefs.USER_SUBSCRIBE, status);
    }


    /**
     * Getters cast the Object from PrefsUtil, so a value stored under the key with another type
     * throws ClassCastException; absent keys give the default shown.
     */
    public static String getAccessToken(Context context) {
        return (String) PrefsUtil.getPreference(context, USER_ACCESS_TOKEN, "");
    }

    public static boolean isCustomized(Context context) {
        // Only a stored 1 counts as customized; 0 and every other value do not.
        int customed = (int) PrefsUtil.getPreference(context, USER_CUSTOMED, 0);
        return customed == 1;
    }

    public static boolean isExperience(Context context) {
        return (boolean) PrefsUtil.getPreference(context, USER_EXPERIENCE, false);
    }

    public static String getMobile(Context context) {
        return (String) PrefsUtil.getPreference(context, USER_MOBILE, "");
    }

    public static void setMobile(Context context, String mobile) {
        PrefsUtil.putPreference(context, USER_MOBILE, mobile);
    }

    public static String getOrderId(Context context) {
        return (String) PrefsUtil.getPreference(context, USER_ORDER_ID, "");
    }

    public static void setOrderId(Context context, String id) {
        PrefsUtil.putPreference(context, USER_ORDER_ID, id);
    }

    public static int getPayTimes(Context context) {
        return (int) PrefsUtil.getPreference(context, USER_PAY_COUNt, 0);
    }

    public static void setPayTimes(Context context, int num) {
        PrefsUtil.putPreference(context, USER_PAY_COUNt, num);
    }

    /**
     * 付费用户
     */
    public static int getFormalStatus(Context context) {
        // A stored 1 means formal, which is what isFormal compares against.
        return (int) PrefsUtil.getPreference(context, USER_FORMAL_STATUS, 0);
    }

    /**
     * Names, email, icon and expiry are written only when present and non-empty, so omitted fields
     * keep their stored values. formal, the coupon fields and custom are always written, so a
     * missing "formal" resets the status to 0.
     */
    public static void saveProfile(Context context, JSONObject user) {
        if (user == null || context == null) {
            return;
        }
        String firstName = user.optString("fname");
        if (!TextUtils.isEmpty(firstName)) {
            setFirstName(context, firstName);
        }
        String lastName = user.optString("lname");
        if (!TextUtils.isEmpty(lastName)) {
            setLastName(context, lastName);
        }

        String email = user.optString("email");
        if (!TextUtils.isEmpty(email)) {
            setEmail(context, email);
        }

        String icon = user.optString("face");
        if (!TextUtils.isEmpty(icon)) {
            setIcon(context, icon);
        }

        long expires = user.optLong("over_time");
        if (expires > 0) {
            setExpiresIn(context, expires);
        }
        int formal = user.optInt("formal");
        setFormalStatus(context, formal);

        int uid = user.optInt("uid");
        // A zero or negative uid keeps the stored id rather than overwriting it.
        if (uid > 0) {
            setUserId(context, uid);
        }

        boolean couponUsed = user.optBoolean("coupon_used");
        setCouponUsed(context, couponUsed);

        int couponCount = user.optInt("coupon_count");
        setCouponCount(context, couponCount);

        String coupons = user.optString("coupons");
        setCoupon(context, coupons);

        setCustomed(context, user.optInt("custom"));

        // Checked with has because optInt would turn a missing key into 0 and overwrite the stored
        // count.
        if (user.has("paytimes")) {
            setPayTimes(context, user.optInt("paytimes"));
        }
    }

    /**
     * 登录返回的profile
     */
    public static void saveLoginProfile(Context context, JSONObject user) {
        if (user == null || context == null) {
            return;
        }
        String firstName = user.optString("fname");
        if (!TextUtils.isEmpty(firstName)) {
            setFirstName(context, firstName);
        }
        String lastName = user.optString("lname");
        if (!TextUtils.isEmpty(lastName)) {
            setLastName(context, lastName);
        }

        String email = user.optString("email");
        if (!TextUtils.isEmpty(email)) {
            setEmail(context, email);
        }

        String icon = user.optString("face");
        if (!TextUtils.isEmpty(icon)) {
            setIcon(context, icon);
        }

        long expires = user.optLong("over_time");
        if (expires > 0) {
            setExpiresIn(context, expires);
        }

        // Unlike saveProfile, this stores the access token; an empty value leaves the stored token
        // in place. Coupon and custom fields are not touched here.
        String accessToken = user.optString("access_token");
        if (!TextUtils.isEmpty(accessToken)) {
            setAccessToken(context, accessToken);
        }

        int formal = user.optInt("formal");
        setFormalStatus(context, formal);

        int uid = user.optInt("uid");
        if (uid > 0) {
            setUserId(context, uid);
        }

        // Written unconditionally, so a missing "mobile" stores "", which makes hasMobile return
        // false.
        setMobile(context, user.optString("mobile"));

        if (user.has("paytimes")) {
            setPayTimes(context, user.optInt("paytimes"));
        }

    }

    /**
     * Overwrites every field it handles, even when it is absent from the JSON, and reads the name
     * and icon from "userName" and "userIcon" instead of "fname" and "face".
     */
    public static void saveUserInfo(Context context, JSONObject user) {
        if (user == null || context == null) {
            return;
        }

        setUserId(context, user.optInt("uid"));
        setFirstName(context, user.optString("userName"));
        setIcon(context, user.optString("userIcon"));

        setAccessToken(context, user.optString("access_token"));
        setFormalStatus(context, user.optInt("formal"));
        // A missing over_time gives 0 here, which stores the epoch's date instead of leaving the
        // old expiry.
        setExpiresIn(context, user.optLong("over_time"));

        // Only this save method sets the experience flag; the other two leave it as stored.
        setExperience(context, user.optBoolean("is_exper"));

        setMobile(context, user.optString("mobile"));

        if (user.has("paytimes")) {
            setPayTimes(context, user.optInt("paytimes"));
        }
    }

    public static String getFirstName(Context context) {
        return (String) PrefsUtil.getPreference(context, USER_FIRST_NAME,"");
    }

    public static String getIcon(Context context) {
        return (String) PrefsUtil.getPreference(context, USER_ICON,"");
    }

    public static int getUserId(Context context) {
        return (int) PrefsUtil.getPreference(context, USER_ID, 0);
    }

    public static String getExpiresIn(Context context) {
        return (String) PrefsUtil.getPreference(context, USER_EXPIRES_IN,"");
    }

    public static boolean isSubscribed(Context context) {
        return (boolean) PrefsUtil.getPreference(context, UserPrefs.USER_SUBSCRIBE, false);
    }

    public static boolean hasMobile(Context context) {
        if (context == null) {
            return false;
        }
        String mobile = UserPrefs.getMobile(context);
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * This and the predicates below return false for a null context before reading any preference.
     */
    public static boolean isCustomizedLogin(Context context) {
        return context != null && isCustomized(context) && isLoggedIn(context);
    }

    public static boolean isExperienceNotFormal(Context context) {
        return context != null && isExperience(context) && !isFormal(context);
    }

    /**
     * Requires a nonzero stored user id and a non-null token; clearUser sets the id to 0, which
     * makes this false.
     */
    public static boolean isLoggedIn(Context context) {
        return context != null && UserPrefs.getUserId(context) != 0
                && UserPrefs.getAccessToken(context) != null;
    }

    /**
     * 普通登录用户
     */
    public static boolean isRegularUser(Context context) {
        // Combines the two flags only and does not check isLoggedIn.
        return context != null && !isExperience(context) && !isFormal(context);
    }

    public static boolean isFormal(Context context) {
        return context != null && getFormalStatus(context) == 1;
    }

    public static boolean hasSubscription(Context context) {
        return context != null && isSubscribed(context);
    }

    /**
     * Resets id, token, formal status, icon, coupons, experience and mobile; names, email, expiry,
     * subscription, customization, pay count and order id keep their stored values.
     */
    public static void clearUser(Context context) {
        setUserId(context, 0);
        setAccessToken(context, "");
        setFormalStatus(context, 0);
        setIcon(context, "");
        setCouponCount(context, 0);
        setCouponUsed(context, false);
        setCoupon(context, "");
        setExperience(context, false);
        setMobile(context, "");

        HistoryRepository.clearHistoryAsync();
    }

    // region coupon
    private static final String USER_COUPON_COUNT = "USER_COUPON_COUNT";
    /**
     * 用过
     */
    private static final String USER_COUPON_USED = "USER_COUPON_USED";
    private static final String USER_COUPON = "USER_COUPON";

    /**
     * Coupon values are written only by saveProfile and clearUser and have no getters in this
     * class.
     */
    private static void setCouponCount(Context context, int count) {
        PrefsUtil.putPreference(context, USER_COUPON_COUNT, count);
    }

    private static void setCouponUsed(Context context, boolean used) {
        PrefsUtil.putPreference(context, USER_COUPON_USED, used);
    }

    // endregion

    // region coupon

    private static void setCoupon(Context context, String coupon) {
        PrefsUtil.putPreference(context, USER_COUPON, coupon);
    }

    // endregion

    public static void setCustomed(Context context, int customed) {
        // Stores the value as given; isCustomized treats only 1 as customized.
        PrefsUtil.putPreference(context, USER_CUSTOMED, customed);
    }

    /**
     * 体验用户
     */
    public static void setExperience(Context context, boolean status) {
        PrefsUtil.putPreference(context, USER_EXPERIENCE, status);
    }

}
