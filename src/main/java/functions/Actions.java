/*
 * One shared Action instance serves every set of type arguments. getInstance casts it unchecked,
 * which works because accept and call do nothing with any argument.
 */
package functions;

public final class Actions {

    private static final Action instance = new Action();

    @SuppressWarnings("unchecked")
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> Action<T0, T1, T2, T3, T4, T5, T6, T7, T8> getInstance() {
        return instance;
    }

    public static final class Action<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements ResourceItem, RxConsumer<T0> {

        Action() {
        }

        @Override
        public void accept(T0 t0) {
        }

        @Override
        public void call() {
        }
    }
}
