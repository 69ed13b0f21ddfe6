/*
 * Keeps a rectangle's start corner and extents and tests two rectangles for overlap. matchesSize
 * checks half-open intervals on both axes: bounds over rows 0..2 and 2..4 touch without sharing a
 * row, so it returns false, while rows 0..3 and 2..4 share row 2 and give true if the columns also
 * overlap.
 */
package app.model;

/**
 * Bounds of a cell set, end coordinates exclusive, as CellConstraint builds them:
 * (row0, col0, row1, col1). width is the number of rows spanned and height the number of columns,
 * so a constraint along one row is one unit wide (CellConstraint.isRow).
 */
public final class BlockSize {
    private final int row0;
    private final int col0;
    public final int width;
    public final int height;

    public BlockSize(int row0, int col0, int row1, int col1) {
        this.row0 = row0;
        this.col0 = col0;
        this.width = row1 - row0;
        this.height = col1 - col0;
    }

    /**
     * True when the two bounds overlap, so the cell sets they bound may share a cell.
     */
    public static boolean matchesSize(BlockSize a, BlockSize b) {
        return a.row0 < b.row0 + b.width && b.row0 < a.row0 + a.width
                && a.col0 < b.col0 + b.height && b.col0 < a.col0 + a.height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
