/*
 * Holds three string resource ids, set in a static block so callers read them at run time rather
 * than inlining them.
 */
package res.ids;

public final class StringRes {
    public final static int firstString;
    public final static int secondString;
    public final static int thirdString;

    static {
        firstString = 2131099743;
        secondString = 2131099744;
        thirdString = 2131099748;
    }
}
