/*
 * Holds one closed outline as an ordered, read-only list of positions. OutlineBuilder creates
 * these from linked segments, and its path builders walk the points in order.
 */
package app.outline;

import app.graphics.Position;

import java.util.Collections;
import java.util.List;

public final class Contour {

    private final List<Position> points;

    /**
     * Package-private. Collections.unmodifiableList wraps the list rather than copying it, so
     * later changes to the passed list would show through.
     */
    Contour(List<Position> points) {
        this.points = Collections.unmodifiableList(points);
    }

    public List<Position> getPoints() {
        return points;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality requires the exact class and the same points in the same order, so one ring
        // started at a different point is a different contour.
        if (o == null || Contour.class != o.getClass()) return false;
        Contour contour = (Contour) o;
        return points.equals(contour.points);
    }

    @Override
    public int hashCode() {
        return points.hashCode();
    }

    @Override
    public String toString() {
        return "Contour{positions=" + points + '}';
    }
}
