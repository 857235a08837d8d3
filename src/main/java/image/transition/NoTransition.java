package image.transition;

/**
 * A transition that does nothing, so the caller sets the drawable itself.
 */
public class NoTransition<R> implements Transition<R> {
    /**
     * It holds no state, so one instance serves every R.
     */
    private static final NoTransition<?> instance = new NoTransition<>();

    @SuppressWarnings("unchecked")
    public static <R> Transition<R> get() {
        return (Transition<R>) instance;
    }

    @Override
    public boolean transition(R current, TransitionTarget adapter) {
        // False tells the caller nothing was set, so it sets the drawable itself.
        return false;
    }
}
