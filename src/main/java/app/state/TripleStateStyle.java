/*
 * A node holding three text segments as states. The three-argument constructor gives the base node
 * a range from the first segment's start to the third's end. For example, a first of 4–7 and a
 * third of 12–20 give 4–20. After construction only the second state can be replaced.
 */
package app.state;

import app.node.BaseNode;
import app.node.StateHolder;
import app.text.TextSegment;

public class TripleStateStyle extends BaseNode implements StateHolder {
	protected TextSegment firstState;
	protected TextSegment secondState;
	protected TextSegment thirdState;

	public TripleStateStyle() {
		this.firstState = TextSegment.EMPTY;
		this.secondState = TextSegment.EMPTY;
		this.thirdState = TextSegment.EMPTY;
	}

	@Override
	public TextSegment[] getStates() {
		// Builds a new array on each call, so writing into it does not change the fields.
		return new TextSegment[]{this.firstState, this.secondState, this.thirdState};
	}

	public TextSegment getSecondState() {
		return this.secondState;
	}

	@Override
	public void setSecondState(TextSegment textSegment) {
		this.secondState = textSegment;
	}

	public TripleStateStyle(TextSegment first, TextSegment second, TextSegment third) {
		// The span starts from the first segment, so its start bounds the range, and the third
		// segment's end closes it.
		super(first.withRange(first.getStart(), third.getEnd()));
		this.firstState = TextSegment.EMPTY;
		this.secondState = TextSegment.EMPTY;
		this.thirdState = TextSegment.EMPTY;
		this.firstState = first;
		this.secondState = second;
		this.thirdState = third;
	}
}
