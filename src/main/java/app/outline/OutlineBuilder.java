/*
 * Turns a set of grid positions into closed outlines and draws them as an Android Path.
 * fromSegments collects every edge of a position whose neighbour is outside the set, sorting them
 * into four border sets that merge touching collinear edges. It then gives each segment one
 * successor and walks the resulting rings into Contour point lists. createPath draws those
 * contours either as straight polygons or through CornerArcBuilder with shifted and rounded
 * corners, then scales the result. Segments change while they are merged and linked, and join
 * refuses linked segments, so all merging has to finish before linking starts.
 */
package app.outline;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.graphics.Position;
import app.spot.SetUtils;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Enkel bygger for form som skal tegnast.
 */
public class OutlineBuilder {

    /**
     * Tom form.
     */
    public static final OutlineBuilder EMPTY = new OutlineBuilder();

    /**
     * Posisjonane i forma.
     */
    private final Set<Position> segments;

    /**
     * Konturene til forma.
     */
    private final Set<Contour> contours;

    public static OutlineBuilder fromSegments(Set<Position> segments) {
        // Empty input returns the shared EMPTY instance, whose createPath gives an empty Path.
        if (segments.isEmpty()) {
            return EMPTY;
        }
        // topEnd gets an edge when up() is absent, leftEnd when right() is absent, bottomEnd when
        // down() is absent and rightEnd when left() is absent. addSegment folds each new edge into
        // touching collinear edges of the same set, so a straight run of border ends up as one
        // segment.
        final SegmentSet topEnd = new SegmentSet();
        final SegmentSet leftEnd = new SegmentSet();
        final SegmentSet bottomEnd = new SegmentSet();
        final SegmentSet rightEnd = new SegmentSet();
        for (Position position : segments) {
            if (!segments.contains(position.up())) {
                topEnd.addSegment(position, position.right());
            }
            if (!segments.contains(position.right())) {
                Position neighbor = position.right();
                leftEnd.addSegment(neighbor, neighbor.down());
            }
            if (!segments.contains(position.down())) {
                Position neighbor = position.down();
                bottomEnd.addSegment(neighbor, neighbor.right());
            }
            if (!segments.contains(position.left())) {
                rightEnd.addSegment(position, position.down());
            }
        }

        // Each segment gets as its successor the segment of another set that touches its end
        // (topEnd, leftEnd) or its start (bottomEnd, rightEnd). Whether the position across that
        // point is in the input decides which set is searched. findSegment throws if nothing
        // touches the point, and setNext throws on a second link.
        for (Segment segment : topEnd) {
            if (segments.contains(Segment.getEnd(segment))) {
                link(segment, rightEnd.findSegment(Segment.getEnd(segment)));
            } else {
                link(segment, leftEnd.findSegment(Segment.getEnd(segment)));
            }
        }
        for (Segment segment : leftEnd) {
            if (segments.contains(Segment.getEnd(segment).left())) {
                link(segment, topEnd.findSegment(Segment.getEnd(segment)));
            } else {
                link(segment, bottomEnd.findSegment(Segment.getEnd(segment)));
            }
        }
        for (Segment segment : bottomEnd) {
            if (segments.contains(Segment.getStart(segment).up().left())) {
                link(segment, leftEnd.findSegment(Segment.getStart(segment)));
            } else {
                link(segment, rightEnd.findSegment(Segment.getStart(segment)));
            }
        }
        for (Segment segment : rightEnd) {
            if (segments.contains(Segment.getStart(segment).up())) {
                link(segment, bottomEnd.findSegment(Segment.getStart(segment)));
            } else {
                link(segment, topEnd.findSegment(Segment.getStart(segment)));
            }
        }
        // Walks start only from topEnd segments, in sortedSegments order. After a ring is walked,
        // all of its topEnd segments are marked visited so the same ring is not emitted again from
        // another of its top edges.
        Set<Contour> contours = new HashSet<>();
        Set<Segment> visited = new HashSet<>();
        for (Segment segment : topEnd.sortedSegments()) {
            if (visited.contains(segment)) {
                continue;
            }
            // collectChain throws IllegalStateException if any link in the ring is missing.
            List<Segment> chain = segment.collectChain();
            contours.add(new Contour(chainPoints(chain)));
            for (Segment value : chain) {
                if (topEnd.segmentSet.contains(value)) {
                    visited.add(value);
                }
            }
        }
        return new OutlineBuilder(segments, contours);
    }

    /**
     * Used only for EMPTY. Both sets are empty, so either path builder returns an empty Path.
     */
    private OutlineBuilder() {
        this.segments = Collections.emptySet();
        this.contours = Collections.emptySet();
    }

    private OutlineBuilder(Set<Position> segments, Set<Contour> contours) {
        this.segments = SetUtils.toUnmodifiableSet(segments);
        this.contours = Collections.unmodifiableSet(contours);
    }

    /**
     * Draws each contour as a straight polygon: moveTo the first point, lineTo every later one,
     * then close, which also ends the subpath for the next contour.
     */
    private Path buildPath() {
        Path path = new Path();
        for (Contour contour : contours) {
            boolean first = true;
            for (Position position : contour.getPoints()) {
                if (first) {
                    path.moveTo(position.x, position.y);
                    first = false;
                } else {
                    path.lineTo(position.x, position.y);
                }
            }
            path.close();
        }
        return path;
    }

    /**
     * Turns a ring of segments into points without assuming each segment points forward. The first
     * segment contributes its start and end. Each later one adds its end when its start equals the
     * last point added, and otherwise its start. For example, (0,0)-(2,0), (2,0)-(2,1) and
     * (0,1)-(2,1) give (0,0), (2,0), (2,1), (0,1). The list always has one more point than the
     * chain has segments.
     */
    private static List<Position> chainPoints(List<Segment> chain) {
        List<Position> points = new ArrayList<>();
        Position last = null;

        for (Segment segment : chain) {
            if (last == null) {
                points.add(Segment.getStart(segment));
                last = Segment.getEnd(segment);
            } else if (Segment.getStart(segment).equals(last)) {
                last = Segment.getEnd(segment);
            } else {
                last = Segment.getStart(segment);
            }
            points.add(last);
        }
        return points;
    }

    /**
     * setNext rejects a null neighbour and a second call for the same source, so every segment is
     * linked at most once.
     */
    private static void link(Segment source, Segment neighbor) {
        source.setNext(neighbor);
    }

    /**
     * cornerRadius shifts each corner and cornerRadiusTypes caps the rounding. A negative cap
     * throws, and both zero takes the plain polygon path. A nonzero shift with a zero cap gives
     * shifted sharp corners. Scaling is applied afterwards with a uniform Matrix, so both values
     * are in unscaled units, and every call builds a fresh Path.
     */
    public Path createPath(float cornerRadius, float cornerRadiusTypes, float scale) {
        if (cornerRadiusTypes < 0) {
            throw new IllegalArgumentException();
        }
        Path path;
        if (cornerRadius == 0 && cornerRadiusTypes == 0) {
            path = buildPath();
        } else {
            path = new CornerArcBuilder(cornerRadius, cornerRadiusTypes).buildPath();
        }
        if (scale != 1) {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            path.transform(matrix);
        }
        return path;
    }

    /**
     * Axis-aligned edge between two positions. start and end can grow through join, next is
     * written once by setNext, and horizontal and vertical are fixed at construction. equals is
     * not overridden, so sets hold and compare segments by identity.
     */
    static final class Segment {

        /**
         * Frsite punkt.
         */
        private Position start;

        /**
         * Det andre punktet
         */
        private Position end;

        /**
         * Tilkobla eit segment
         */
        private Segment next;

        /**
         * <code>true</code> hvis dette er eit akkurat vandrett segment.
         */
        private final boolean horizontal;

        /**
         * <code>true</code> hvis dette er eit akkurat loddrett segment.
         */
        private final boolean vertical;

        /**
         * A zero-length edge throws. A diagonal edge leaves both flags false, so join never merges
         * it.
         */
        public Segment(Position start, Position end) {
            if (start.equals(end)) {
                throw new IllegalArgumentException();
            }
            this.start = start;
            this.end = end;

            this.horizontal = start.y == end.y;
            this.vertical = start.x == end.x;
        }

        /**
         * Hent startposisjon.
         */
        static Position getStart(Segment segment) {
            return segment.start;
        }

        /**
         * Hent endeposisjon.
         */
        static Position getEnd(Segment segment) {
            return segment.end;
        }

        /**
         * Follows next from this segment until it comes back here, listing each segment on the
         * way. A null link throws, so only a fully linked ring succeeds.
         */
        public List<Segment> collectChain() {
            List<Segment> chain = new ArrayList<>();
            Segment node = this;
            do {
                chain.add(node);
                node = node.next;
                if (node == null) {
                    throw new IllegalStateException();
                }
            } while (node != this);
            return chain;
        }

        /**
         * Orders the two segments by compareOrder of their starts. If both are horizontal or both
         * vertical and the first one's end equals the second one's start, this segment grows to
         * span from the first start to the second end and true is returned, leaving the other for
         * the caller to drop. For example, this (1,0)-(2,0) with (0,0)-(1,0), when compareOrder
         * puts (0,0) first, becomes (0,0)-(2,0). It throws if either segment is linked or the
         * starts order equally.
         */
        public boolean join(Segment segment) {
            if (next != null || segment.next != null) {
                throw new IllegalStateException();
            }
            int order = start.compareOrder(segment.start);
            if (order == 0) {
                throw new IllegalStateException();
            }
            Segment left = order < 0 ? this : segment;
            Segment right = order < 0 ? segment : this;
            if (left.horizontal && right.horizontal || left.vertical && right.vertical) {
                if (left.end.equals(right.start)) {
                    start = left.start;
                    end = right.end;
                    return true;
                }
            }
            return false;
        }

        /**
         * next is write-once: null throws IllegalArgumentException and a second call throws
         * IllegalStateException.
         */
        public void setNext(Segment next) {
            if (next == null) {
                throw new IllegalArgumentException();
            }
            if (this.next != null) {
                throw new IllegalStateException();
            }
            this.next = next;
        }

        @Override
        public String toString() {
            return "Segment{" + start + '-' + end + '}';
        }
    }

    /**
     * One border kind's segments. Each added edge absorbs touching collinear segments already
     * present, so a straight run stays a single segment.
     */
    static final class SegmentSet implements Iterable<Segment> {

        /**
         * fromSegments reads this set directly to decide which walked segments count as visited.
         */
        private final Set<Segment> segmentSet = new HashSet<>();

        private SegmentSet() {
        }

        public static Position startPointOf(Segment segment) {
            return startPoint(segment);
        }

        private static Position startPoint(Segment segment) {
            return Segment.getStart(segment);
        }

        @Override
        public Iterator<Segment> iterator() {
            return segmentSet.iterator();
        }

        /**
         * Legg til eit nytt segment; segment som kan slaast saman med det, blir fjerna.
         */
        public Segment addSegment(Position start, Position end) {
            Segment newSegment = new Segment(start, end);
            segmentSet.removeIf(new SegmentPredicate(newSegment));
            segmentSet.add(newSegment);
            return newSegment;
        }

        /**
         * Returns the first segment, in hash iteration order, that starts or ends at position.
         * When more than one touches the point, that order decides the pick. No match throws
         * IllegalStateException.
         */
        public Segment findSegment(Position position) {
            for (Segment segment : segmentSet) {
                if (Segment.getStart(segment).equals(position) || Segment.getEnd(segment).equals(position)) {
                    return segment;
                }
            }
            throw new IllegalStateException();
        }

        /**
         * Copies the set and sorts it by the key from SegmentComparator, so walks start in that
         * order rather than in identity-hash order.
         */
        public List<Segment> sortedSegments() {
            ArrayList<Segment> segments = new ArrayList<>(segmentSet);
            segments.sort(Comparator.comparing(new SegmentComparator()));
            return segments;
        }

        @Override
        public String toString() {
            return "Segments{" +
                "segments=" + segmentSet +
                '}';
        }
    }

    /**
     * A path arc builder, for creating a {@link Path} with rounded corners.
     */
    private class CornerArcBuilder {

        /**
         * Distance each corner is shifted before rounding; zero leaves corners where they are.
         */
        private final float radius;
        /**
         * Doubled because it caps the side of the arc's bounding box, which is a diameter. For
         * example, 1 allows at most a 2 by 2 box, which is an arc of radius 1.
         */
        private final float maxRadius;

        /**
         * Building path for the arcs.
         */
        private final Path path = new Path();

        /**
         * Set for each contour so that its first point or arc starts a new subpath with moveTo
         * instead of a line from the previous contour.
         */
        private boolean needsMove;

        /**
         * Scratch points reused for every corner: the three consecutive contour points, the corner
         * being drawn, and target, the opposite corner of the arc's box.
         */
        private final PointF previous = new PointF();
        private final PointF current = new PointF();
        private final PointF next = new PointF();
        private final PointF corner = new PointF();
        private final PointF target = new PointF();

        /**
         * Sign of cross() for the current corner: +1 or -1 by turn direction, 0 for collinear
         * points.
         */
        private float orientation;
        private final RectF bounds = new RectF();

        public CornerArcBuilder(float radius, float maxRadius) {
            this.radius = radius;
            this.maxRadius = maxRadius * 2;
        }

        /**
         * Indices wrap modulo count-1, treating the last stored point as a repeat of the first.
         * With 5 points, the last pass uses points 3, 0 and 1, so each corner is visited once. A
         * horizontal outgoing edge goes to addVerticalCorner, a vertical one to
         * addHorizontalCorner, and a diagonal one throws.
         */
        private void addContour(Contour contour) {
            List<Position> points = contour.getPoints();
            int count = points.size();
            for (int index = 0; index < count - 1; index++) {
                setPoint(previous, points.get((index + 0) % (count - 1)));
                setPoint(current, points.get((index + 1) % (count - 1)));
                setPoint(next, points.get((index + 2) % (count - 1)));
                orientation = Math.signum(cross());
                corner.set(current.x, current.y);
                if (current.y == next.y) {
                    addVerticalCorner();
                } else if (current.x == next.x) {
                    addHorizontalCorner();
                } else {
                    throw new IllegalStateException();
                }
            }
        }

        /**
         * Corner whose outgoing edge is vertical; direction is +1 when it heads toward larger y.
         * Example with previous (0,0), current (4,0), next (4,4), radius 0 and maxRadius 2:
         * orientation is 1, target starts at (4,0) and the box size is 2. corner moves to (2,0),
         * target to (4,2), and addArc(270, 90) draws a radius 1 quarter circle from (3,0) to
         * (4,1). With radius 1, the corner would first move to (5,-1).
         */
        private void addHorizontalCorner() {
            float direction = next.y > current.y ? 1 : -1;
            if (this.radius != 0) {
                corner.x += radius * direction;
                corner.y -= radius * direction * orientation;
            }
            // Without rounding, only the shifted corner point is added, giving a sharp corner.
            if (maxRadius == 0) {
                addPoint(corner);
                return;
            }
            target.set(corner);
            // This local shadows the radius field for the rest of the method.
            float radius = maxCornerLength();
            corner.x -= radius * direction * orientation;
            target.y += radius * direction;
            addArc(180 + 90 * direction, 90 * orientation);
        }

        /**
         * Mirror of addHorizontalCorner for a horizontal outgoing edge. direction is +1 toward
         * larger x, the box size comes from maxCornerHeight, and the arc starts at 180 degrees for
         * direction +1 or at 0 for -1.
         */
        private void addVerticalCorner() {
            float direction = next.x > current.x ? 1 : -1;
            if (radius != 0) {
                corner.x -= radius * direction * orientation;
                corner.y -= radius * direction;
            }
            if (maxRadius == 0) {
                addPoint(corner);
                return;
            }
            target.set(corner);
            float radius = maxCornerHeight();
            corner.y += radius * direction * orientation;
            target.x += radius * direction;
            addArc(90 + 90 * direction, 90 * orientation);
        }

        /**
         * bounds spans corner and target whatever their order. The four start angles the callers
         * pass (0, 90, 180, 270) map to the right, bottom, left or top middle of the box, where
         * the arc begins. The first arc of a contour moves there, and later arcs let arcTo draw a
         * straight line from the previous point to the arc start.
         */
        private void addArc(float startDegree, float anglesDegree) {
            bounds.left = Math.min(corner.x, target.x);
            bounds.right = Math.max(corner.x, target.x);
            bounds.top = Math.min(corner.y, target.y);
            bounds.bottom = Math.max(corner.y, target.y);
            if (needsMove) {
                if (startDegree == 0) {
                    path.moveTo(bounds.right, bounds.centerY());
                } else if (startDegree == 90) {
                    path.moveTo(bounds.centerX(), bounds.bottom);
                } else if (startDegree == 180) {
                    path.moveTo(bounds.left, bounds.centerY());
                } else if (startDegree == 270) {
                    path.moveTo(bounds.centerX(), bounds.top);
                }
                needsMove = false;
            }
            path.arcTo(bounds, startDegree, anglesDegree);
        }

        /**
         * Caps the box side at maxRadius and at twice the distance from the corner to the midpoint
         * of each adjacent edge, so arcs at the two ends of one edge meet at most in its middle.
         * In the addHorizontalCorner example, it is min(2, |0+4-8|, |0+4-0|) = 2. The shifted
         * corner is used.
         */
        private float maxCornerLength() {
            return Math.min(
                    Math.min(this.maxRadius, Math.abs(previous.x + current.x - this.corner.x * 2)),
                    Math.abs(current.y + next.y - this.corner.y * 2)
            );
        }

        /**
         * Same limit as maxCornerLength with the roles of the two edges swapped for a horizontal
         * outgoing edge.
         */
        private float maxCornerHeight() {
            return Math.min(
                    Math.min(this.maxRadius, Math.abs(current.x + next.x - this.corner.x * 2)),
                    Math.abs(previous.y + current.y - this.corner.y * 2)
            );
        }

        /**
         * Starts the subpath at the first point of a contour and draws straight lines to later
         * ones.
         */
        private void addPoint(PointF point) {
            if (needsMove) {
                path.moveTo(point.x, point.y);
                needsMove = false;
            } else {
                path.lineTo(point.x, point.y);
            }
        }

        /**
         * Calculates the cross product of the incoming and outgoing edge vectors.
         */
        private float cross() {
            // For (0,0), (4,0), (4,4), this gives 4*4 - 0*0 = 16, so orientation is 1.
            return (current.x - previous.x) * (next.y - current.y)
                    - (current.y - previous.y) * (next.x - current.x);
        }

        private void setPoint(PointF pointF, Position point) {
            pointF.set(
                    point.x,
                    point.y
            );
        }

        /**
         * Traces every contour of the enclosing builder into this builder's Path, resetting
         * needsMove and closing after each. createPath makes a new CornerArcBuilder per call, so
         * each returned Path holds the contours once.
         */
        public Path buildPath() {
            for (Contour contour : OutlineBuilder.this.contours) {
                needsMove = true;
                addContour(contour);
                path.close();
            }
            return path;
        }
    }
}
