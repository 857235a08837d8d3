/*
 * A SegmentsNode built empty or from a list of segments that still reports no segments, returning
 * a new empty array on each call.
 */
package model.node;

import java.util.List;

import segment.TextSegment;
import textspan.SegmentsNode;

public class NodeList extends SegmentsNode {
    public NodeList() { super(); }
    public NodeList(List<TextSegment> text) { super(text); }

    @Override
    public TextSegment[] getSegments() {
        return new TextSegment[0];
    }

}
