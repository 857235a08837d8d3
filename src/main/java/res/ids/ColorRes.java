/*
 * Holds four color resource ids. They are assigned in a static initializer rather than inline, so
 * they are not compile-time constants and callers read them at run time.
 */
package res.ids;

public final class ColorRes {
    public final static int firstColor;
    public final static int secondColor;
    public final static int thirdColor;
    public final static int fourthColor;

    static {
        firstColor = 2131230722;
        secondColor = 2131230723;
        thirdColor = 2131230724;
        fourthColor = 2131230725;
    }
}
