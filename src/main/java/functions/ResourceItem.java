package functions;

/**
 * An action that takes no argument.
 */
public interface ResourceItem {
    /**
     * Runs on whatever thread the caller invokes it from.
     */
    void call();
}
