/*
 * Hands out an animation transition only for the first resource of a load that did not come from
 * memory cache, and a no-op transition for every other call. The animation transition is built
 * once and then reused. Each time it runs, it asks the factory for a new Animation loaded from a
 * resource id.
 */
package image.transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationTransitionFactory<R> implements TransitionFactory<R> {
    private final AnimationTransition.AnimationFactory animationFactory;
    private Transition<R> cachedTransition;

    public AnimationTransitionFactory(Context context, int animationId) {
        this(new ResourceAnimationFactory(context, animationId));
    }

    @Override
    public Transition<R> buildTransition(boolean isFirstResource, boolean isMemoryCache) {
        // Loads served from memory cache and later resources of a load get no animation.
        if (isMemoryCache || !isFirstResource) {
            return NoTransition.get();
        }

        // Built on the first qualifying call and returned again on every later one.
        if (cachedTransition == null) {
            cachedTransition = new AnimationTransition<R>(animationFactory);
        }

        return cachedTransition;
    }

    AnimationTransitionFactory(AnimationTransition.AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    private static class ResourceAnimationFactory implements AnimationTransition.AnimationFactory {
        private final Context context;
        private final int animationId;

        public ResourceAnimationFactory(Context context, int animationId) {
            // Holds the application context rather than the one passed in, so the factory does not
            // keep a shorter-lived context.
            this.context = context.getApplicationContext();
            this.animationId = animationId;
        }

        @Override
        public Animation createAnimation() {
            return AnimationUtils.loadAnimation(context, animationId);
        }
    }
}
