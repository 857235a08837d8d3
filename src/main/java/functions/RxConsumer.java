package functions;

/**
 * An action that takes one argument.
 */
public interface RxConsumer<T> {
    /**
     * Runs on whatever thread the caller invokes it from.
     */
    void accept(T t);
}
