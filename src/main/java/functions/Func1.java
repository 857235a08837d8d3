package functions;

/**
 * Represents a function with one argument.
 *
 * @param <T> the first argument value type
 * @param <R> the result value type
 */
public interface Func1<T, R>  {

    /**
     * Applies the function to a single argument and returns its result.
     */
    R apply(T t);
}
