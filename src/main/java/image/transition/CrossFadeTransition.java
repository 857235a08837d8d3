package image.transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/** A transition that fades from the existing drawable to the new drawable. */
public class CrossFadeTransition<T extends Drawable> implements Transition<T> {
    private final Transition<T> delegate;
    private final int duration;

    public CrossFadeTransition(Transition<T> delegate, int duration) {
        this.delegate = delegate;
        this.duration = duration;
    }

    @Override
    public boolean transition(T current, TransitionTarget adapter) {
        boolean handled = false;
        // With no previous drawable there is nothing to fade from, so the delegate handles the
        // first image instead.
        Drawable previous = adapter.getDrawable();
        if (previous != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(
                    new Drawable[]{previous, current});
            // Cross fade fades the old layer out while the new fades in; without it the new layer
            // is drawn over an opaque old one.
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(duration);
            // Returning true tells the caller the target already holds the new drawable.
            adapter.setDrawable(transitionDrawable);
            handled = true;
        } else {
            // The delegate's result is not reported; only the cross fade counts as handled.
            delegate.transition(current, adapter);
        }
        return handled;
    }
}
