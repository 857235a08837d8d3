/*
 * Parses tilde delimiter runs into triple-state nodes. A single tilde may open or close, since the
 * minimum length is 1. getDelimiterUse decides how many tildes a matched opener/closer pair
 * consumes. process then wraps the nodes between them: a TripleStateGroup when one tilde is used,
 * a TripleStateStyle otherwise. Whether a run can open or close depends only on its flanking.
 */
package app.markdown2;

import app.state.TripleStateGroup;
import app.state.TripleStateStyle;

import inline.ParserContext;

import delimiter.DelimiterProcessor;
import delimiter.DelimiterRun;

import span.TimeSpan;

import parser.BracketNode;

import text.TextSegment;

public class TildeDelimiterRule implements DelimiterProcessor {

    @Override
    public char getOpeningCharacter() {
        return '~';
    }

    @Override
    public char getClosingCharacter() {
        return '~';
    }

    @Override
    public boolean allowsSplitting() {
        // Runs are not split, so a run is matched whole rather than partly consumed by different
        // pairs.
        return false;
    }

    @Override
    public int getDelimiterUse(DelimiterRun opener, DelimiterRun closer) {
        // "multiple of 3" rule for internal delimiter runs
        if ((opener.canClose() || closer.canOpen()) && (opener.length() + closer.length()) % 3 == 0) {
            // Zero means no match. For example, an opener of 1 that can also close, paired with a
            // closer of 2, sums to 3 and is rejected.
            return 0;
        } else if (opener.length() >= 3 && closer.length() >= 3) {
            // Here both runs have three or more tildes. An odd closer uses 1, giving a group; an
            // even closer uses 2, giving a style. For example, opener 3 and closer 3 give 1, while
            // opener 4 and closer 4 give 2.
            return closer.length() % 2 != 0 ? 1 : 2;
        } else {
            // For shorter runs the smaller length is used, so opener 2 and closer 1 consume 1
            // tilde each.
            return (closer.length() <= opener.length()) ? closer.length() : opener.length();
        }
    }

    @Override
    public void process(BracketNode opener, BracketNode closer, int delimiterUse) {
        // The same delimiterUse count is taken from the opener's end and the closer's start. The
        // group/style choice is made on that count alone, so a count of 3 from the min branch also
        // becomes a style.
        opener.moveNodesTo(delimiterUse == 1
                ? new TripleStateGroup(
                        opener.precedingChars(delimiterUse),
                        TextSegment.DELIMITER,
                        closer.followingChars(delimiterUse))
                : new TripleStateStyle(
                        opener.precedingChars(delimiterUse),
                        TextSegment.DELIMITER,
                        closer.followingChars(delimiterUse)), closer);
    }

    @Override
    public boolean canOpen(String beforeFlank, String afterFlank, boolean leftFlanking,
                           boolean rightFlanking, boolean beforePunct, boolean afterPunct,
                           boolean beforeSpace, boolean afterSpace) {
        // Opening depends only on left-flanking; punctuation and whitespace flags are ignored.
        return leftFlanking;
    }

    @Override
    public boolean canClose(String beforeFlank, String afterFlank, boolean leftFlanking,
                            boolean rightFlanking, boolean beforePunct, boolean afterPunct,
                            boolean beforeSpace, boolean afterSpace) {
        // Closing depends only on right-flanking.
        return rightFlanking;
    }

    @Override
    public TimeSpan createSpan(ParserContext context, DelimiterRun run) {
        // No span is created for tilde runs.
        return null;
    }

    @Override
    public int getMinLength() {
        return 1;
    }
}
