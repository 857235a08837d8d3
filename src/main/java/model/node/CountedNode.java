/*
 * A BaseNode with no text segments that carries one integer count, zero until setCount is called;
 * it can be built with or without an owning segment.
 */
package model.node;

import segment.TextSegment;
import textspan.BaseNode;
import textspan.TimeSpan;

public class CountedNode extends BaseNode {

    private int count;

    public CountedNode() { super(); }

    public CountedNode(TextSegment owner) { super(owner); }

    @Override
    public TextSegment[] getSegments() {
        return TimeSpan.NO_SEGMENTS;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
