/*
 * Shared delimiter rule for one symbol character. It opens and closes exactly when the caller's
 * canOpen and canClose flags say so. d computes a count from the opener and closer run lengths,
 * and g wraps the matched content in a w_2 node for 1 and an l1_2 node otherwise.
 */
package app.text.rule;

import g4.f_2;

import n4.n_2;

import o3.l1_2;
import o3.v0_2;
import o3.w_2;

import k4.b_2;
import k4.a_2;

/**
 * 无视前后
 */
public abstract class BaseRule implements a_2 {

    private final char symbol;
    private final int weight;

    protected BaseRule(char symbol, boolean conforming) {
        this.symbol = symbol;
        // A conforming rule gets weight 1 and any other gets 2. The weight only matters in d, when
        // both runs are at least 3 long and the closer length is odd.
        this.weight = conforming ? 1 : 2;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public char a() {
        return symbol;
    }

    @Override
    public boolean c(String beforeString, String endString, boolean canOpen, boolean canClose, boolean edgeMarkLeft, boolean edgeMarkRight, boolean delimiterValid, boolean sourceEncoded) {
        return canClose;
    }

    @Override
    public boolean b(String beforeString, String endString, boolean canOpen, boolean canClose, boolean edgeMarkLeft, boolean edgeMarkRight, boolean delimiterValid, boolean sourceEncoded) {
        return canOpen;
    }

    @Override
    public char h() {
        return symbol;
    }

    @Override
    public int e() {
        return 1;
    }

    @Override
    public v0_2 i(i4.a_2 state, b_2 inline) {
        return null;
    }

    @Override
    public int d(b_2 opener, b_2 closer) {
        // When opener.a() or closer.b() holds and the two lengths sum to a multiple of three, d
        // returns 0. For example, lengths 1 and 2 sum to 3 and give 0.
        if (opener.a() || closer.b()) {
            int totalLength = opener.length() + closer.length();
            if (totalLength % 3 == 0) {
                return 0;
            }
        }

        // Here both runs are at least 3 long, and an even closer gives 2 while an odd closer gives
        // the weight. For example, runs of 3 and 3 give 1 when conforming and 2 otherwise.
        if (opener.length() >= 3 && closer.length() >= 3) {
            return closer.length() % 2 == 0 ? 2 : weight;
        }

        // In every remaining case the result comes from n_2.f, which receives the closer length
        // first.
        return n_2.f(closer.length(), opener.length());
    }

    @Override
    public void g(f_2 opener, f_2 closer, int delims) {
        // Both opener.l and closer.g receive delims, and w4.a_2.E is passed as the middle argument
        // of either node.
        opener.m(delims == 1 ? new w_2(opener.l(delims), w4.a_2.E, closer.g(delims)) : new l1_2(opener.l(delims), w4.a_2.E, closer.g(delims)), closer);
    }
}
