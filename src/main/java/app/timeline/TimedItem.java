/*
 * Base for timeline items that start at a millisecond offset within a step and can be marked
 * finished. getState compares a playback offset with startAt, reset and finish toggle the flag,
 * and resetAll resets a whole list.
 */
package app.timeline;

import java.util.List;

import org.json.JSONObject;

public abstract class TimedItem {
    private static final int STATE_BEFORE = 0;
    private static final int STATE_FINISHED = 1;
    private static final int STATE_PLAYING = 2;

    protected long startAt;
    protected boolean finished;

    public TimedItem(JSONObject data) {
        if(data == null) {
            return;
        }

        startAt = data.optLong("start_at");//offset from the start of step in milliseconds;
    }

    public static void resetAll(List<? extends TimedItem> items){
        // Null and empty lists are ignored.
        if(items != null && items.size() > 0){
            for (TimedItem item : items) {
                item.reset();
            }
        }
    }

    public int getState(long offset){
        // The finished flag wins. Otherwise an offset below startAt counts as before and any other
        // offset as playing. For example, with startAt 2000, offset 1500 gives 0, offset 2000
        // gives 2, and after finish() every offset gives 1.
        return this.finished ? STATE_FINISHED : (offset < this.startAt ? STATE_BEFORE : STATE_PLAYING);
    }

    public void reset(){
        this.finished = false;
    }

    public void finish(){
        this.finished = true;
    }

}
