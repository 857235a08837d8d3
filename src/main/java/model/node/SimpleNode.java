/*
 * A BaseNode with no segments of its own; getSegments returns TimeSpan.NO_SEGMENTS.
 */
package model.node;

import segment.TextSegment;
import textspan.BaseNode;
import textspan.TimeSpan;

public class SimpleNode extends BaseNode {

    @Override
    public TextSegment[] getSegments() {
        return TimeSpan.NO_SEGMENTS;
    }

}
