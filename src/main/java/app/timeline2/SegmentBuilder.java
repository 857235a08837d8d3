/*
 * Splits a TimeSpan's range into consecutive segments and keeps a parallel list of type codes.
 * reset stores the span's start and end, then dispatches the span through an EventDispatcher.
 * Content, trailing, inline and leading spans only move the pending end. Marker and typed spans
 * cut a segment from start to the event's end and advance start. Reading segments or types first
 * flushes any uncovered remainder as a type-0 segment, so both lists stay index-aligned. reset
 * must run before either getter, because types is null until then.
 */
package app.timeline2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import span.EventDispatcher;
import span.InlineSpan;
import span.LeadingSpan;
import span.MarkerSpan;
import span.ContentSpan;
import span.TrailingSpan;
import span.ListenerPair;
import span.EventListener;
import span.TimeSpan;
import span.TypedSpan;

import model.Segment;

/**
 * 简介: 生成segment
 */
public class SegmentBuilder {
    private final EventDispatcher dispatcher;

    /**
     * Replaced by a fresh ArrayList on each reset, so lists returned by an earlier build are not
     * changed by a later one.
     */
    private List<Segment> segments = Collections.emptyList();
    /**
     * Start of the next segment to cut; it advances to the end of each cut.
     */
    private int start;
    /**
     * End of the remainder; the last end-setting event wins over the span's own end.
     */
    private int end;

    /**
     * Holds one type code per segment at the same index; 0 marks a remainder added by
     * flushPending.
     */
    private List<Integer> types;

    public SegmentBuilder(){

        dispatcher = new EventDispatcher(
                new ListenerPair<>(ContentSpan.class, new EventListener<ContentSpan>() {
                    @Override
                    public void onEvent(ContentSpan event) {
                        setEndFromContent(event);
                    }
                }),
                new ListenerPair<>(TrailingSpan.class, new EventListener<TrailingSpan>() {
                    @Override
                    public void onEvent(TrailingSpan event) {
                        setEndFromTrailing(event);
                    }
                }),
                new ListenerPair<>(InlineSpan.class, new EventListener<InlineSpan>() {
                    @Override
                    public void onEvent(InlineSpan event) {
                        setEndFromInline(event);
                    }
                }),
                new ListenerPair<>(LeadingSpan.class, new EventListener<LeadingSpan>() {
                    @Override
                    public void onEvent(LeadingSpan event) {
                        setEndFromLeading(event);
                    }
                }),
                new ListenerPair<>(MarkerSpan.class, new EventListener<MarkerSpan>() {
                    @Override
                    public void onEvent(MarkerSpan event) {
                        appendMarkerSegment(event);
                    }
                }),
                new ListenerPair<>(TypedSpan.class, new EventListener<TypedSpan>() {
                    @Override
                    public void onEvent(TypedSpan event) {
                        appendTypedSegment(event);
                    }
                })
        );
    }

    private void setEndFromContent(ContentSpan event) {
        end = event.getEnd();
    }

    private void setEndFromTrailing(TrailingSpan event) {
        end = event.getEnd();
    }

    private void setEndFromInline(InlineSpan event) {
        end = event.getEnd();
    }

    private void setEndFromLeading(LeadingSpan event) {
        end = event.getEnd();
    }

    private void appendMarkerSegment(MarkerSpan event) {
        Segment segment = new Segment(start, event.getEnd());
        segments.add(segment);
        types.add(event.getType());
        start = event.getEnd();
    }

    private void appendTypedSegment(TypedSpan event) {
        Segment segment = new Segment(start, event.getEnd());
        segments.add(segment);
        types.add(event.getType());
        start = event.getEnd();
    }

    /**
     * Example: span 0–10 with a typed event ending at 4 gives [0,4) with its type, and the flush
     * then adds [4,10) with type 0. Once start reaches end nothing more is added, so calling
     * getTypes and getSegments in turn does not duplicate the remainder.
     */
    private void flushPending() {
        if (start < end){
            Segment segment = new Segment(start, end);
            segments.add(segment);
            types.add(0);
            start = end;
        }
    }

    public void reset(TimeSpan span) {
        segments = new ArrayList<>();
        types = new ArrayList<>();
        start = span.getStart();
        end = span.getEnd();
        // Dispatch comes last because the listeners read start, write end and append to the lists
        // set just above.
        dispatcher.dispatch(span);
    }

    /**
     * 构造segment的逻辑是: 检测不重叠的segment, 并找出没有segment的区域.
     * @param event  需要构造segment的event
     * @return 构造好的segment
     */
    public List<Segment> build(TimeSpan event) {
        // Returns only the segments; getTypes afterwards gives the matching codes.
        reset(event);
        return getSegments();
    }

    public List<Integer> getTypes(){
        flushPending();
        return types;
    }

    public List<Segment> getSegments() {
        // 处理尚未加入的剩余区间
        flushPending();
        return segments;
    }
}
