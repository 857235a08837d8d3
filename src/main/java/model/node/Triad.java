/*
 * Node of three segments set at construction. getSegments returns them in order in a new array,
 * and setMiddle, from MiddleHolder, replaces only the middle one, leaving the first and last
 * fixed.
 */
package model.node;

import segment.TextSegment;
import textspan.BaseNode;
import textspan.MiddleHolder;

public class Triad extends BaseNode implements MiddleHolder {

    protected TextSegment first = TextSegment.EMPTY;
	protected TextSegment second = TextSegment.EMPTY;
    protected TextSegment third = TextSegment.EMPTY;

    /**
     * The constructor arguments overwrite the EMPTY defaults, so whatever is passed, null
     * included, is what getSegments returns.
     */
    public Triad(TextSegment first, TextSegment middle, TextSegment last) {
        super();
        this.first = first;
        this.second = middle;
        this.third = last;
    }

	@Override
	public TextSegment[] getSegments() {
		return new TextSegment[]{first, second, third};
	}

	public TextSegment getSecond() {
		return second;
	}

	@Override
	public void setMiddle(TextSegment second) {
		this.second = second;
	}

}
