/*
 * Builds a playback model from JSON: a name and background music from meta_info, and an ordered
 * list of steps where each entry's type string picks the Step class to construct. Both
 * constructors go through parse. The String constructor stores the raw text first so it is kept as
 * given; the object constructor stores its serialized form. keepFirstVideo can later trim the
 * parsed list.
 */
package timeline;

import android.text.TextUtils;

import app.exercise.CountdownStep;
import app.exercise.ExerciseStep;
import app.exercise.SimpleStep;
import app.exercise.Step;
import app.exercise.VideoStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerModel {

    private String bgm;
    private String name;
    private String json;
    private List<Step> items;

    public PlayerModel(JSONObject json) {
        parse(json);
    }

    private void parse(JSONObject json) {
        // A null object leaves every field null, including items.
        if (json == null) {
            return;
        }
        // Set only when the String constructor has not already stored the raw text.
        if (TextUtils.isEmpty(this.json)) {
            this.json = json.toString();
        }
        JSONObject meta_info = json.optJSONObject("meta_info");
        if (meta_info != null) {
            // optString yields an empty string for a missing key. If meta_info itself is absent,
            // bgm and name stay null.
            bgm = meta_info.optString("bgm");
            name = meta_info.optString("name");
        }

        items = parseItems(json.optJSONArray("items"));
        parseResourceMd5s(json.optJSONArray("resourcesMd5"));

    }

    /**
     * Skips entries that are not objects or whose type is not one of the four known strings, so
     * the list may be shorter than the array. A missing array gives an empty list.
     */
    private List<Step> parseItems(JSONArray array) {
        List<Step> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    String type = item.optString("type");
                    Step step = null;
                    switch (type) {
                        case "transition":
                            step = new CountdownStep(item);
                            break;
                        case "video":
                            step = new ExerciseStep(item);
                            break;
                        case "rest":
                            step = new VideoStep(item);
                            break;
                        case "gap":
                            step = new SimpleStep(item);
                            break;
                    }
                    if (step != null) {
                        result.add(step);
                    }
                }
            }
        }
        return result;
    }

    private Map<String, String> parseResourceMd5s(JSONArray array) {
        Map<String, String> map = new HashMap<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    map.put(item.optString("file"), item.optString("md5"));
                }
            }
        }
        return map;
    }

    public String getBgm() {
        return bgm;
    }


    public List<Step> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
    /**
     * Replaces items with a list holding only the first step whose getType is "video", or with an
     * empty list if there is none. Example: [transition, video, rest, video] becomes just the
     * first video. Requires items to be non-null.
     */
    public void keepFirstVideo() {
        List<Step> temp = new ArrayList<>();
        if(items.size() > 0){
            for(int i = 0 ;i<items.size();i++) {
                String type = items.get(i).getType();
                if (!TextUtils.isEmpty(type) && type.equals("video")) {
                    temp.add(items.get(i));
                    break;
                }
            }
            items = temp;
        }else{
            items = new ArrayList<Step>();
        }
    }
    public PlayerModel(String json) throws JSONException {
        // Throws JSONException for malformed text before any field is set.
        JSONObject jsonObject = new JSONObject(json);
        this.json = json;
        parse(jsonObject);
    }
}
