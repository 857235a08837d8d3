package render;

import e4.e_2;

import i4.i_2;

import v4.d_2;

public class RenderHookProvider implements i_2.c_2, e_2.c_2 {

    /**
     * Instances come only from create.
     */
    private RenderHookProvider() {

    }

    /**
     * Creates an object of this class.
     *
     * @return the created object
     */
    public static n3.a_2 create() {
        return new RenderHookProvider();
    }

    /** {@inheritDoc} */
    @Override
    public void a(d_2 file) {
        // do nothing
    }

    /** {@inheritDoc} */
    @Override
    public void c(d_2 file) {
        // do nothing
    }

    /** {@inheritDoc} */
    @Override
    public void b(e_2.b_2 builder, String format) {
        // The match is exact and case-sensitive; other formats get nothing added, and a null
        // format throws.
        if (format.equals("HTML")) {
            builder.h(new t.b_2.b_3());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void d(i_2.b_2 validation) {
        validation.t(new t.a_2.a_3(validation));
    }
}
