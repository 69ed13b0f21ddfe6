/*
 * Value type for a grid cell address that also works off the grid, since neighbours are computed
 * without bounds checks. Every factory and step method allocates a fresh instance, so positions
 * must be compared with equals, which, like compareTo and hashCode, uses only row and col. Natural
 * order lists cells row by row, and ALT_ORDER, built on compareOrder, lists them column by column.
 * label and toString render the row as a letter and the column one-based.
 */
package app.graphics;

import java.util.Comparator;

/**
 * Immutable grid coordinate. Natural order runs across each row, then down: (0,0), (0,1), ...,
 * (1,0), the order in which puzzle texts list their cells. ALT_ORDER runs down each column, then
 * across. Coordinates may be negative, so the corners and neighbours of edge cells exist.
 */
public final class Position implements Comparable<Position> {
    public static final Position ORIGIN = new Position(0, 0);
    /**
     * The reference cell for offsets from the grid corner.
     */
    public static final Position CENTER = ORIGIN;
    /**
     * Middle cell of a 9x9 grid, which the asterisk cells surround.
     */
    public static final Position ASTERISK_CENTER = new Position(4, 4);
    /**
     * Top-left cells of the four hyper boxes of a 9x9 grid.
     */
    public static final Position HYPER_1 = new Position(1, 1);
    public static final Position HYPER_2 = new Position(1, 5);
    public static final Position HYPER_3 = new Position(5, 1);
    public static final Position HYPER_4 = new Position(5, 5);
    /**
     * Middle cells of the four hyper boxes of a 9x9 grid.
     */
    public static final Position HYPER_A = new Position(2, 2);
    public static final Position HYPER_B = new Position(2, 6);
    public static final Position HYPER_C = new Position(6, 2);
    public static final Position HYPER_D = new Position(6, 6);

    // Cells named by label: row letter, then one-based column.
    public static final Position A1 = new Position(0, 0);
    public static final Position A2 = new Position(0, 1);
    public static final Position A3 = new Position(0, 2);
    public static final Position A4 = new Position(0, 3);
    public static final Position B1 = new Position(1, 0);
    public static final Position B2 = new Position(1, 1);
    public static final Position B3 = new Position(1, 2);
    public static final Position B4 = new Position(1, 3);
    public static final Position B5 = new Position(1, 4);
    public static final Position C1 = new Position(2, 0);
    public static final Position C2 = new Position(2, 1);
    public static final Position C3 = new Position(2, 2);
    public static final Position C4 = new Position(2, 3);
    public static final Position C5 = new Position(2, 4);
    public static final Position D1 = new Position(3, 0);
    public static final Position D2 = new Position(3, 1);
    public static final Position D3 = new Position(3, 2);
    public static final Position D4 = new Position(3, 3);
    public static final Position D5 = new Position(3, 4);

    /**
     * Column by column from the left, each column from the top.
     */
    public static final Comparator<Position> ALT_ORDER = Position::compareOrder;

    /**
     * row and col are the only state compared or hashed; the aliases below are fixed at
     * construction and never differ from them.
     */
    public final int row;
    public final int col;
    // The same coordinates under the names other callers use: column, x, left and index are the
    // column; y and top are the row.
    public final int column;
    public final int x;
    public final int y;
    public final int left;
    public final int top;
    public final int index;

    private Position(int row, int col) {
        this.row = row;
        this.col = col;
        this.column = col;
        this.x = col;
        this.y = row;
        this.left = col;
        this.top = row;
        this.index = col;
    }

    /**
     * of and at are the same factory; each call allocates, so two results are equal but not
     * identical.
     */
    public static Position of(int row, int col) {
        return new Position(row, col);
    }

    public static Position at(int row, int col) {
        return new Position(row, col);
    }

    public Position up() {
        return new Position(row - 1, col);
    }

    public Position down() {
        return new Position(row + 1, col);
    }

    public Position left() {
        return new Position(row, col - 1);
    }

    public Position right() {
        return new Position(row, col + 1);
    }

    public Position getUp() {
        return up();
    }

    public Position getDown() {
        return down();
    }

    public Position getLeft() {
        return left();
    }

    public Position getRight() {
        return right();
    }

    public Position rightNeighbor() {
        return right();
    }

    public Position downNeighbor() {
        return down();
    }

    /**
     * Adds the direction's deltas: (2,3) stepped UP gives (1,3) and stepped LEFT gives (2,2). No
     * bounds are checked, so stepping UP from row 0 gives row -1.
     */
    public Position step(Direction direction) {
        return new Position(row + direction.rowStep, col + direction.colStep);
    }

    public Position neighbor(Direction direction) {
        return step(direction);
    }

    /**
     * Row letter and one-based column: (0,0) is "A1", (1,9) is "B10".
     */
    public String label() {
        // Only rows 0 to 25 map to letters; the character is just 'A' plus the row, so other rows
        // give neighbouring characters.
        return String.valueOf((char) ('A' + row)) + (col + 1);
    }

    /**
     * Compares in ALT_ORDER: by column, then by row.
     */
    public int compareOrder(Position other) {
        // Example: (0,1) against (3,0) compares columns 1 and 0, so (3,0) comes first here, while
        // (0,1) comes first in natural order.
        int diff = Integer.compare(col, other.col);
        return diff != 0 ? diff : Integer.compare(row, other.row);
    }

    @Override
    public int compareTo(Position other) {
        // Row first, then column: (0,8) precedes (1,0). TreeSets of positions and a board's cell
        // indexes follow this order.
        int diff = Integer.compare(row, other.row);
        return diff != 0 ? diff : Integer.compare(col, other.col);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Position)) return false;
        Position that = (Position) o;
        return row == that.row && col == that.col;
    }

    @Override
    public int hashCode() {
        // Equal positions give equal hashes; different positions may collide, e.g. (0,31) and
        // (1,0) both give 31, and equals tells them apart.
        return row * 31 + col;
    }

    @Override
    public String toString() {
        return label();
    }
}
