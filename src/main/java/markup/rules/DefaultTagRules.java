/*
 * Gives '@' from both character methods and returns the opener and closer flags unchanged,
 * ignoring the other arguments. d answers 1 only when both arguments have length 1 or more, and g
 * builds a StyledNode using that count.
 */
package markup.rules;

import parser.f_2;

import k4.a_2;
import k4.b_2;

import o3.v0_2;

import app.style.StyledNode;

public class DefaultTagRules implements a_2 {
    @Override
    public char a() {
        return '@';
    }

    @Override
    public boolean b(String before, String after, boolean opener, boolean closer, boolean leftFlanking, boolean rightFlanking, boolean punctBefore, boolean punctAfter) {
        return opener;
    }

    @Override
    public boolean c(String before, String after, boolean opener, boolean closer, boolean leftFlanking, boolean rightFlanking, boolean punctBefore, boolean punctAfter) {
        return closer;
    }

    @Override
    public int d(b_2 openingDelimiter, b_2 closingDelimiter) {
        // Example: lengths 3 and 1 give 1, and lengths 0 and 2 give 0. The result never exceeds 1,
        // however long both are.
        if (openingDelimiter.length() >= 1 && closingDelimiter.length() >= 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void g(f_2 opener, f_2 closer, int useDelims) {
        // useDelims goes to both opener.l and closer.g, together with the constant w4.a_2.E. The
        // finished node is then passed with closer to opener.m, so it must be built before that
        // call.
        StyledNode newNode = new StyledNode(opener.l(useDelims), w4.a_2.E, closer.g(useDelims));
        opener.m(newNode, closer);
    }

    @Override
    public int e() {
        return 1;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public char h() {
        return '@';
    }

    @Override
    public v0_2 i(i4.a_2 state, b_2 input) {
        // Always returns null, whatever the state and input.
        return null;
    }
}
