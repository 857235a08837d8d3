package functions;

/**
 * Represents a function with two arguments.
 *
 * @param <T1> the first argument type
 * @param <T2> the second argument type
 * @param <R>  the result type
 */
public interface Func2<T1, T2, R> {

    /**
     * Applies the function to both arguments and returns its result.
     */
    R apply(T1 t1, T2 t2);

}
