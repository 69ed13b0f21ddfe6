/*
 * Set algebra copies the first set into a HashSet, applies removeAll, retainAll or addAll, and
 * wraps the result read-only, so no input is changed. Shape methods build cells with
 * Position.of(row, col) from a start cell and sizes. They do no bounds checks, so cells can lie
 * outside the grid. The sorted forms wrap sets in FrozenSortedSet.
 */
package app.graphics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

/**
 * Set algebra over cells (and other elements), and the cell shapes the puzzle rules use. The shape
 * methods return new unmodifiable sets.
 */
public final class CellSets2 {
    private CellSets2() {
    }

    /**
     * An unmodifiable copy in natural order; a set made here is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public static <E> SortedSet<E> toSortedSet(Set<E> set) {
        // Only a FrozenSortedSet with a null comparator, meaning natural order, is returned
        // unchanged; any other set is wrapped anew.
        if (set instanceof FrozenSortedSet && ((FrozenSortedSet) set).comparator() == null) {
            return (SortedSet<E>) set;
        }
        return new FrozenSortedSet(set);
    }

    public static <E> SortedSet<E> sortedCopy(Set<E> set) {
        return toSortedSet(set);
    }

    /**
     * Example: {1, 2, 3} minus {2, 4} gives {1, 3}.
     */
    public static <E> Set<E> difference(Set<E> a, Set<?> b) {
        Set<E> result = new HashSet<>(a);
        result.removeAll(b);
        return Collections.unmodifiableSet(result);
    }

    public static <E> Set<E> intersect(Set<E> a, Set<?> b) {
        // Example: {1, 2, 3} and {2, 3, 4} give {2, 3}; the result keeps the element type of a.
        Set<E> result = new HashSet<>(a);
        result.retainAll(b);
        return Collections.unmodifiableSet(result);
    }

    public static <E> Set<E> intersection(Set<E> a, Set<?> b) {
        return intersect(a, b);
    }

    public static <E> Set<E> union(Set<? extends E> a, Set<? extends E> b) {
        Set<E> result = new HashSet<>(a);
        // Duplicates collapse, so {1, 2} and {2, 3} give {1, 2, 3}.
        result.addAll(b);
        return Collections.unmodifiableSet(result);
    }

    /**
     * width columns by height rows, with start at the top left.
     */
    public static Set<Position> boxCells(Position start, int width, int height) {
        Set<Position> result = new HashSet<>();
        // Rows change in the outer loop and columns in the inner one; a width or height of 0 or
        // less gives an empty set.
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Example: start (2, 3) with width 2 and height 1 gives (2, 3) and (2, 4).
                result.add(Position.of(start.row + row, start.col + col));
            }
        }
        return Collections.unmodifiableSet(result);
    }

    /**
     * size cells from start to the right.
     */
    public static Set<Position> rowCells(Position start, int size) {
        return boxCells(start, size, 1);
    }

    /**
     * size cells from start downwards.
     */
    public static Set<Position> columnCells(Position start, int size) {
        return boxCells(start, 1, size);
    }

    /**
     * The size by size box with start at the top left.
     */
    public static Set<Position> hyperBox(Position start, int size) {
        return boxCells(start, size, size);
    }

    /**
     * The size by size box centred on center (size odd): the centre and the rings around it.
     */
    public static Set<Position> ringAround(Position center, int size) {
        // Example: size 3 at (4, 4) gives reach 1, so the box covers rows and columns 3 to 5.
        int reach = size / 2;
        return boxCells(Position.of(center.row - reach, center.col - reach), size, size);
    }

    /**
     * size cells from start, one row down per step, the column moving by colStep (1 or -1).
     */
    public static Set<Position> diagonalOf(Position start, int size, int colStep) {
        Set<Position> result = new HashSet<>();
        for (int i = 0; i < size; i++) {
            // Example: start (0, 8), size 9 and colStep -1 give (0, 8), (1, 7) and so on down to
            // (8, 0).
            result.add(Position.of(start.row + i, start.col + i * colStep));
        }
        return Collections.unmodifiableSet(result);
    }

    /**
     * The nine asterisk cells of a 9x9 grid around center: the centre, the cells three rows above
     * and below and three columns left and right, and the four cells two rows and two columns off
     * it.
     */
    public static Set<Position> diagonal(Position center) {
        Set<Position> result = new HashSet<>();
        result.add(center);
        for (Direction direction : Direction.all()) {
            // Adds one cell three steps along each direction that Direction.all yields, scaled by
            // its rowStep and colStep.
            result.add(Position.of(center.row + 3 * direction.rowStep, center.col + 3 * direction.colStep));
        }
        // dr and dc take only -2 and 2, so this adds four corner cells; for center (4, 4) they are
        // (2, 2), (2, 6), (6, 2) and (6, 6).
        for (int dr = -2; dr <= 2; dr += 4) {
            for (int dc = -2; dc <= 2; dc += 4) {
                result.add(Position.of(center.row + dr, center.col + dc));
            }
        }
        // Being a set, any cell reached twice counts once.
        return Collections.unmodifiableSet(result);
    }

    public static Set<Position> neighborsOf(Position center) {
        return diagonal(center);
    }
}
