/*
 * Abstract step that carries an audio timeline. It parses the "audios" array into Audio items and
 * exposes resetAll to clear their finished flags.
 */
package app.exercise;

import androidx.annotation.CallSuper;

import app.timeline.Audio;
import app.timeline.TimedItem;

import java.util.List;

import org.json.JSONObject;

public abstract class MediaStep extends Step {
    protected List<Audio> audios;

    public MediaStep(JSONObject data) {
        super(data);

        if (data == null) {
            return;
        }

        // A missing array yields an empty list, but null data leaves audios null.
        // TimedItem.resetAll tolerates both.
        audios = Audio.parseAudios(data.optJSONArray("audios"));
    }

    public List<Audio> getAudios(){
        return audios;
    }

    @CallSuper
    public void resetAll(){
       TimedItem.resetAll(audios);
    }
}
