/*
 * Extracts a segment's start through OutlineBuilder.Segment.getStart, so segments can be ordered
 * by Position's natural order, row by row.
 */
package app.outline;

import app.graphics.Position;

import java.util.function.Function;

/**
 * Sort key of a segment: its start position.
 */
final class SegmentComparator implements Function<OutlineBuilder.Segment, Position> {
    @Override
    public final Position apply(OutlineBuilder.Segment segment) {
        return OutlineBuilder.Segment.getStart(segment);
    }
}
