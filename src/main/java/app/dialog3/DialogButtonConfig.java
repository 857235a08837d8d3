/*
 * Holds the settings for one dialog button set, read from a JSON object key by key, and reports
 * whether every setting is present.
 */
package app.dialog3;

import android.text.TextUtils;

import org.json.JSONObject;

public class DialogButtonConfig {
	public String cancelFocused;
	public String cancelNormal;
	public String diaId;
	public String action;
	public String img;
	public String name;
	public String okFocused;
	public String okNormal;

	/**
	 * Android's org.json optString returns an empty string for a missing key, so no field is null
	 * after construction.
	 */
	public DialogButtonConfig(JSONObject jsonObject) {
		this.diaId = jsonObject.optString("diaId");
		this.name = jsonObject.optString("name");
		this.action = jsonObject.optString("action");
		this.img = jsonObject.optString("img");
		this.okFocused = jsonObject.optString("ok_focused");
		this.okNormal = jsonObject.optString("ok_normal");
		this.cancelFocused = jsonObject.optString("cancel_focused");
		this.cancelNormal = jsonObject.optString("cancel_normal");
	}

	/**
	 * True only when all eight fields are non-empty, so a single missing key such as cancel_normal
	 * makes the whole config invalid.
	 */
	public boolean isValid() {
		return (!TextUtils.isEmpty(this.diaId)) && (!TextUtils.isEmpty(this.name)) && (!TextUtils.isEmpty(this.action)) && (!TextUtils.isEmpty(this.img)) && (!TextUtils.isEmpty(this.okFocused)) && (!TextUtils.isEmpty(this.okNormal)) && (!TextUtils.isEmpty(this.cancelFocused)) && (!TextUtils.isEmpty(this.cancelNormal));
	}
}
