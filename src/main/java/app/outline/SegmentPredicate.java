/*
 * Adapts Segment.join to a Predicate for SegmentSet.addSegment's removeIf. test merges the item
 * into the held segment, changing it, and returns true so the absorbed item is removed.
 */
package app.outline;

import java.util.function.Predicate;

public final class SegmentPredicate implements Predicate<OutlineBuilder.Segment> {

    public final OutlineBuilder.Segment segment;

    public SegmentPredicate(OutlineBuilder.Segment segment) {
        this.segment = segment;
    }

    @Override
    public final boolean test(OutlineBuilder.Segment item) {
        return segment.join(item);
    }
}
