package functions;

/**
 * Represents a function that receives any number of arguments and yields a result.
 *
 */
public interface FuncN<R> {

    /**
     * Arguments arrive as one array, so their count and types are known only at run time.
     */
    R apply(Object... args);
}
