package util;

import functions.d_2;
import functions.e_2;
import functions.f_2;

import java.util.concurrent.Callable;

public final class Functions {
    static {
        new NullFunction<>();
    }

    /**
     * One enum instance serves every element type T, because it answers true for any argument,
     * including null.
     */
    public static <T> d_2<? super T, Boolean> alwaysTrue() {
        return Functions.AlwaysTrue.INSTANCE;
    }

    /**
     * Every call on any of the implemented interfaces returns null, whatever the arguments.
     */
    private static final class NullFunction<T0, T1, T2, T3, T4, T5, T6, T7, T8, T9, R>
            implements Callable, d_2<T0, R>, e_2<T0, T1, R>, f_2<R> {
        NullFunction() {
        }

        @Override
        public R call() {
            return null;
        }

        @Override
        public R a(T0 t0) {
            return null;
        }

        @Override
        public R b(T0 t0, T1 t1) {
            return null;
        }

        @Override
        public R c(Object... objects) {
            return null;
        }
    }

    private enum AlwaysTrue implements d_2<Object, Boolean> {
        INSTANCE;

        private AlwaysTrue() {
        }

        @Override
        public Boolean a(Object t) {
            return true;
        }
    }
}
