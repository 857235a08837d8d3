/*
 * Holds one animator resource id, assigned in a static block so it is read at run time rather than
 * inlined.
 */
package res.ids;

public final class AnimatorRes {
    public final static int animator;

    static {
        animator = 2130771982;
    }
}
