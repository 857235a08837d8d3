/*
 * Supplies shared function objects. alwaysTrue hands out one enum instance whose apply returns
 * true for any argument, null included, and NullFunction returns null from call and from every
 * apply form.
 */
package util;

import functions.Func1;
import functions.Func2;
import functions.FuncN;

import java.util.concurrent.Callable;

public final class Functions {
    static {
        new NullFunction<>();
    }

    public static <T> Func1<? super T, Boolean> alwaysTrue() {
        // The enum constant is a Func1<Object, Boolean>, which fits Func1<? super T, Boolean> for
        // any T, so one instance serves every caller.
        return Functions.AlwaysTrue.INSTANCE;
    }

    private static final class NullFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, R>
            implements Callable, Func1<T0, R>, Func2<T0, T1, R>, FuncN<R> {
        NullFunction() {
        }

        @Override
        public R call() {
            return null;
        }

        @Override
        public R apply(T0 t0) {
            return null;
        }

        @Override
        public R apply(T0 t0, T1 t1) {
            return null;
        }

        @Override
        public R apply(Object... objects) {
            return null;
        }
    }

    private enum AlwaysTrue implements Func1<Object, Boolean> {
        INSTANCE;

        private AlwaysTrue() {
        }

        @Override
        public Boolean apply(Object t) {
            return true;
        }
    }
}
