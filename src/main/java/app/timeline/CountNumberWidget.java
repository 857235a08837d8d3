/*
 * A widget that reads "count_rhythm" into a Long array with one entry per JSON element.
 */
package app.timeline;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountNumberWidget extends Widget {

    /**
     * It starts as an empty array rather than null, so null data also gives a zero-length array.
     */
    protected Long[] countRhythm = new Long[0];

    public CountNumberWidget(JSONObject data) {
        super(data);

        if(data == null) {
            return;
        }

        String title = data.optString("title").trim();
        JSONArray countRhythmArray = data.optJSONArray("count_rhythm");

        // Without "count_rhythm" the array stays empty.
        if(countRhythmArray != null){
            // The array is sized to the JSON array, and non-numeric elements become 0 through
            // optLong. For example, [500, "x"] gives {500, 0}.
            countRhythm = new Long[countRhythmArray.length()];

            for (int i=0;i < countRhythm.length;i++){
                countRhythm[i] = countRhythmArray.optLong(i);
            }
        }

    }

    public Long[] getCountRhythm() {
        return countRhythm;
    }
}
