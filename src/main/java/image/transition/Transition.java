/*
 * Contract for showing a resource on a target that exposes a drawable slot and its view.
 */
package image.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Transition<R> {

    interface TransitionTarget {
        void setDrawable(Drawable drawable);

        Drawable getDrawable();

        View getView();
    }

    boolean transition(R current, TransitionTarget adapter);
}
