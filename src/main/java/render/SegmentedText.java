/*
 * Node built from another node's parts, whose e1 splits a text into its first character, the
 * middle and its last character.
 */
package render;

import o3.m0_2;
import o3.n0_2;

import w4.a_2;

public class SegmentedText extends m0_2 {

    public SegmentedText(n0_2 textNode) {
        super(
                textNode.j0().P(textNode.j0().f() - 1, textNode.j0().j()),
                textNode.j0().P(textNode.j0().f() - 1, textNode.b1().j()),
                textNode.Z0(),
                textNode.a1(),
                textNode.Y0(),
                textNode.U0(),
                textNode.T0(),
                textNode.R0(),
                textNode.S0(),
                textNode.X0()
                );
    }

    @Override
    public void e1(a_2 text) {
        // The text needs at least two characters; for "(ab)" q is "(", r comes from "ab" and s is
        // ")".
        int len = text.length();

        // leading character, inner text, trailing character
        q = text.subSequence(0, 1);
        r = text.subSequence(1, len - 1).o();
        s = text.subSequence(len - 1, len);
    }
}
