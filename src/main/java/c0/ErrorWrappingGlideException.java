/*
 * Wraps a non-null Error as a checked exception, and getCause returns it typed as Error.
 */
package c0;

public class ErrorWrappingGlideException extends Exception {

    public ErrorWrappingGlideException(Error cause) {
        super(cause);

        // The check follows super because that call must come first.
        if (cause == null) {
            throw new NullPointerException("The causing error must not be null");
        }
    }

    @Override
    public Error getCause() {
        return (Error) super.getCause();
    }
}
