/*
 * Checks that the factory gives an animated transition for a fresh load and the shared
 * NoTransition for a memory-cache hit.
 */
package image.transition;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationTransitionFactoryTest {

    @Test
    public void aFreshLoadIsAnimatedAndAMemoryCacheHitIsNot() {
        AnimationTransitionFactory<Drawable> factory =
                new AnimationTransitionFactory<>(RuntimeEnvironment.getApplication(), android.R.anim.fade_in);
        // Because NoTransition.get() is one shared instance, assertSame and assertNotSame tell the
        // two cases apart.
        assertNotSame(NoTransition.get(), factory.buildTransition(true, false));
        assertSame(NoTransition.get(), factory.buildTransition(false, true));
    }
}
