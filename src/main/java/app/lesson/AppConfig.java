/*
 * Holds the app's server configuration parsed from JSON: CDN addresses, an ICP text and several
 * small sub-configs, each built from its own JSON object. Every sub-config constructor accepts
 * null and then leaves its fields at Java defaults. The no-argument constructor gives a fully
 * built default config, while the JSON constructor fills fields from keys such as "cdn",
 * "icp_text", "dztest", "lazy_plan" and "bind_phone_dialog".
 */
package app.lesson;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.UrlUtil;

public class AppConfig {
    public BindPhoneConfig bindPhoneConfig;
    public List<String> cdnUrls;
    public DztestConfig dztestConfig;
    public String icpText;
    public LazyPlanConfig lazyPlanConfig;

    // Values are read from the config but not kept.
    public static class ExitQrcodeConfig {
        public ExitQrcodeConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            String qrImageUrl = json.optString("img");
            String qrMessage = json.optString("content");
            String buttonText = json.optString("title");
        }
    }

    public static class DztestConfig {
        public boolean switchOn;

        /**
         * A null object leaves switchOn false; of the values read here, only the "switch" flag is
         * stored.
         */
        public DztestConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            UrlUtil.toHttps(json.optString("background_img"));
            UrlUtil.toHttps(json.optString("refuse"));
            UrlUtil.toHttps(json.optString("refuse_focus"));
            UrlUtil.toHttps(json.optString("accept"));
            UrlUtil.toHttps(json.optString("accept_focus"));
            UrlUtil.toHttps(json.optString("product_banner_img"));
            UrlUtil.toHttps(json.optString("finish_img"));
            this.switchOn = json.optBoolean("switch");
        }
    }

    public static class LazyPlanConfig {
        public String titleSubject;
        public String titleYoga;

        public LazyPlanConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            this.titleSubject = json.optString("title_subject");
            this.titleYoga = json.optString("title_yoga");
        }
    }

    public static class BindPhoneConfig {
        public String content;
        public String title;

        public BindPhoneConfig(JSONObject json) {
            if (json == null) {
                return;
            }
            this.content = json.optString("content");
            this.title = json.optString("title");
        }

        /**
         * False both for an empty "content" value and for a config built from null, where content
         * stays null.
         */
        public boolean hasContent() {
            return !TextUtils.isEmpty(this.content);
        }
    }

    /**
     * Every sub-config is built from null, so cdnUrls, icpText and the sub-config fields are
     * non-null here, with empty or default values.
     */
    public AppConfig() {
        this.cdnUrls = new ArrayList();
        this.icpText = "";
        new ExitQrcodeConfig(null);
        this.dztestConfig = new DztestConfig(null);
        this.lazyPlanConfig = new LazyPlanConfig(null);
        this.bindPhoneConfig = new BindPhoneConfig(null);
    }

    /**
     * With a null object only icpText is set; cdnUrls and the sub-config fields stay null, unlike
     * the no-argument constructor.
     */
    public AppConfig(JSONObject appConfig) {
        this.icpText = "";
        if (appConfig == null) {
            return;
        }
        this.cdnUrls = new ArrayList();
        JSONArray arr = appConfig.optJSONArray("cdn");
        if (arr != null) {
            // Empty entries are skipped, so ["a", "", "b"] yields a list of two addresses.
            for (int i = 0; i < arr.length(); i++) {
                if (!TextUtils.isEmpty(arr.optString(i))) {
                    this.cdnUrls.add(arr.optString(i));
                }
            }
        }
        this.icpText = appConfig.optString("icp_text");
        JSONObject exitQrcodeConfig = appConfig.optJSONObject("exit_qrcode400");
        JSONObject dztestConfig = appConfig.optJSONObject("dztest");
        new ExitQrcodeConfig(exitQrcodeConfig);
        this.dztestConfig = new DztestConfig(dztestConfig);
        this.lazyPlanConfig = new LazyPlanConfig(appConfig.optJSONObject("lazy_plan"));
        this.bindPhoneConfig = new BindPhoneConfig(appConfig.optJSONObject("bind_phone_dialog"));
    }
}
