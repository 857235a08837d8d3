/*
 * Content node split into first, middle and last segments, each TextSegment.EMPTY by default.
 * getTokens returns them in that order in a new array, and setMiddle replaces the middle one.
 */
package nodes;

import ast.ContentNode;
import ast.TextContainer;
import sequence.TextSegment;

public class Node extends ContentNode implements TextContainer {
    protected TextSegment first, middle, last;

    public Node() {
        first = middle = last = TextSegment.EMPTY;
    }

    @Override
    public TextSegment[] getTokens() {
        return new TextSegment[]{first, middle, last};
    }

    public TextSegment getMiddle() {
        return middle;
    }

    @Override
    public void setMiddle(TextSegment middle) {
        this.middle = middle;
    }

    public Node(TextSegment textSegment1, TextSegment textSegment2, TextSegment textSegment3) {
        // The base content spans the underlying text from the first segment's start offset to the
        // third segment's end offset.
        super(textSegment1.baseSubSequence(textSegment1.getStartOffset(), textSegment3.getEndOffset()));
        this.first = this.middle = this.last = TextSegment.EMPTY;
        this.first = textSegment1;
        this.middle = textSegment2;
        this.last = textSegment3;
    }

}
