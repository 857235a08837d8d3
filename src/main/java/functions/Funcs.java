/*
 * Adapts a two-argument function to the varargs FuncN interface.
 */
package functions;

public final class Funcs {

    /**
     * Converts a {@link Func2} to a {@link FuncN}.
     */
    public static <T0, T1, R> FuncN<R> of(final Func2<? super T0, ? super T1, ? extends R> func) {
        return new FuncN<R>() {

            @SuppressWarnings("unchecked")
            @Override
            public R apply(Object... args) {
                // Any argument count other than two throws. The argument types are not checked
                // here; they are cast unchecked when passed to func.
                if (args.length != 2) {
                    throw new RuntimeException("Func2 expecting 2 arguments.");
                }
                return ((Func2<T0, T1, R>) func).apply((T0) args[0], (T1) args[1]);
            }
        };
    }
}
