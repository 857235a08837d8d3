/*
 * Plays a newly created view animation on the target's view when a resource is shown, and leaves
 * the drawable itself untouched; the animation comes from an injected factory.
 */
package image.transition;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements Transition<R> {
    private final AnimationFactory animationFactory;

    AnimationTransition(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean transition(R current, TransitionTarget adapter) {
        View view = adapter.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(animationFactory.createAnimation());
        }

        // Returns false in every case, even after an animation was started.
        return false;
    }

    interface AnimationFactory {
        Animation createAnimation();
    }
}
