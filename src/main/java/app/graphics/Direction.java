/*
 * Names the four orthogonal steps of the grid, each carrying the row and column delta that
 * Position.step adds: UP lowers the row by one, RIGHT raises the column by one. ALL is built once
 * and shared by all() and allDirections().
 */
package app.graphics;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The four grid neighbours of a cell, with the row and column step to reach each.
 */
public enum Direction {
    UP(-1, 0),
    RIGHT(0, 1),
    DOWN(1, 0),
    LEFT(0, -1);

    /**
     * EnumSet iterates in declaration order, so loops over all() visit UP, RIGHT, DOWN, LEFT.
     */
    private static final Set<Direction> ALL = Collections.unmodifiableSet(EnumSet.allOf(Direction.class));

    public final int rowStep;
    public final int colStep;

    Direction(int rowStep, int colStep) {
        this.rowStep = rowStep;
        this.colStep = colStep;
    }

    public static Set<Direction> all() {
        return ALL;
    }

    public static Set<Direction> allDirections() {
        return ALL;
    }

    public Direction opposite() {
        switch (this) {
            case UP:
                return DOWN;
            case RIGHT:
                return LEFT;
            case DOWN:
                return UP;
            case LEFT:
                return RIGHT;
            default:
                throw new IllegalStateException();
        }
    }
}
