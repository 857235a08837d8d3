package image.transition;

/**
 * Builds a transition for each resource that is loaded.
 */
public interface TransitionFactory<R> {

    /**
     * Returns the transition for a resource, given whether it is the first one and whether it came
     * from the memory cache.
     */
    Transition<R> buildTransition(boolean isFirstResource, boolean isMemoryCache);
}
