/*
 * Handles runs of '=' that act as both opening and closing delimiters, requiring at least two
 * characters. When an opener and a closer each have two or more, exactly two are used from each.
 * The delimiter texts taken from both sides become parts of a new Mark node, which is then passed
 * to the opener's m method together with the closer.
 */
package markup;

import parser.f_2;

import mark.Mark;

import o3.v0_2;

/**
 * Delimiter processor for '=' runs that wraps the enclosed text in a {@link Mark} node.
 */
public class OperatorRule implements k4.a_2 {
    /**
     * The minimum number of delimiter characters.
     */
    private static final int MIN_OPENING_LENGTH = 2;
    /**
     * The number of delimiter characters used by a mark.
     */
    private static final int MARK_LENGTH = 2;

    @Override
    public boolean c(String openPre, String closePre, boolean preClosed,
                     boolean sufClosed, boolean sufOpened, boolean preOpened,
                     boolean underscoreWordAfter, boolean underscoreWordBefore) {
        // Whether a run can open depends only on the sufClosed flag; every other argument is
        // ignored.
        return sufClosed ;
    }

    @Override
    public boolean b(String closePre, String openPre, boolean preClosed,
                     boolean sufClosed, boolean sufOpened, boolean preOpened,
                     boolean underscoreWithWordBefore,boolean underscoreWithWordAfter) {
        // Likewise, whether a run can close depends only on preClosed.
        return preClosed ;
    }

    @Override
    public boolean f() {
       return false;
    }

    @Override
    public char h() {
        return '=';
    }

    @Override
    public char a() {
        return '=';
    }

    @Override
    public int e() {
        return MIN_OPENING_LENGTH;
    }

    @Override
    public int d(k4.b_2 opener, k4.b_2 closer) {
        // For example, an opener of 3 and a closer of 2 use 2 characters, while an opener of 1
        // against any closer returns 0.
        if (opener.length() >= MARK_LENGTH && closer.length() >= MARK_LENGTH) {
            return MARK_LENGTH;
        } else {
            return 0;
        }
    }

    @Override
    public void g(f_2 opener, f_2 closer, int usedDelimiters) {
        // The same count goes to the opener's l and the closer's g to get the Mark's two delimiter
        // parts.
        Mark mark = new Mark(opener.l(usedDelimiters), w4.a_2.E, closer.g(usedDelimiters));
        opener.m(mark, closer);
    }

    @Override
    public v0_2 i(i4.a_2 delimiterNode, k4.b_2 rightEmphasisNode) {
        return null;
    }
}
