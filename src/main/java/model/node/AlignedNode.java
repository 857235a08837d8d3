/*
 * Holds three text segments plus an enabled flag, a spacing and an alignment, and can strip
 * wrapper spans from both edges of its child span list. getSegments returns the first, middle and
 * last segments in order, and setMiddle, from MiddleHolder, replaces only the middle one.
 * replaceWrappers swaps leading and trailing WrapperSpans for PlainSpans with the same content and
 * then normalizes the node. removeWrappers deletes those spans outright and does not normalize.
 */
package model.node;

import app.timeline2.NodeNormalizer;
import segment.TextSegment;
import textspan.BaseNode;
import textspan.MiddleHolder;
import textspan.PlainSpan;
import textspan.TimeSpan;
import textspan.WrapperSpan;

public class AlignedNode extends BaseNode implements MiddleHolder {

    public enum Alignment { LEFT, CENTER, RIGHT }

    private boolean enabled;

    private int spacing = 1;

    private Alignment alignment;

    protected TextSegment first = TextSegment.EMPTY;
	protected TextSegment second = TextSegment.EMPTY;
    protected TextSegment third = TextSegment.EMPTY;

    public AlignedNode() { super(); }

	@Override
	public TextSegment[] getSegments() {
		// A new array is built on each call, so changing the returned array does not change the
		// node.
		return new TextSegment[]{first, second, third};
	}

    public Alignment getAlignment() {
        return alignment;
    }

    public int getSpacing() { return spacing; }

    public TextSegment getSecond() {
		return second;
	}

    public boolean isEnabled() {
        return enabled;
    }

    // Swaps wrapper spans on both sides for plain spans holding their content
    public void replaceWrappers() {
        // Set when any span is swapped, so normalization runs only after a change.
        boolean retVal = false;

        TimeSpan span = firstChild();
        // The loop stops at the first non-wrapper child, so wrappers between plain spans stay.
        // With children [W1, P, W2], this pass swaps W1 and the next pass swaps W2.
        while (span != null && span instanceof WrapperSpan) {
            TimeSpan next = span.next();
            retVal = true;
            span.insertBefore(new PlainSpan(span.getContent()));
            span.remove();
            span = next;
        }

        // If every child was a wrapper, the first pass has already made the last child plain, so
        // this loop ends at once.
        span = lastChild();
        while (span != null && span instanceof WrapperSpan) {
            TimeSpan prev = span.previous();
            retVal = true;
            span.insertBefore(new PlainSpan(span.getContent()));
            span.remove();
            span = prev;
        }

        if (retVal) NodeNormalizer.normalize(this);
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setThird(TextSegment third) {
        this.third = third;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirst(TextSegment txt) {
        this.first = txt;
    }

    public void setSpacing(int s) {
        this.spacing = s;
    }

    public void removeWrappers() {
        TimeSpan span = firstChild();
        while (span != null && span instanceof WrapperSpan) {
            TimeSpan next = span.next();
            span.remove();
            span = next;
        }

        span = lastChild();
        // With children [W1, W2], the first loop removes both, lastChild is null and this loop is
        // skipped.
        while (span != null && span instanceof WrapperSpan) {
            TimeSpan prev = span.previous();
            span.remove();
            span = prev;
        }
    }

	@Override
	public void setMiddle(TextSegment second) {
		this.second = second;
	}
}
