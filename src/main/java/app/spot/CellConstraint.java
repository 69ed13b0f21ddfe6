/*
 * Represents a constraint over a set of grid positions: an operator, a target offset and a
 * polarity flag. The constructor checks the combination, sorts the cells and fixes a hash, so
 * instances work as map and set keys. Bounding-box shape tests (row, column, square, rectangle,
 * diagonal) feed a compact toString label. ruleFor turns the constraint into candidate value
 * groups from ConstraintFactory for a given value range. The nested Builder offers
 * positiveOf(cells).withSum(offset) as a short path to a positive SUM constraint.
 */
package app.spot;

import app.graphics.CellGroups;
import app.graphics.CellSets2;
import app.graphics.Position;
import app.model.BlockSize;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CellConstraint implements Iterable<Position> {
    /**
     * Kept sorted so that first, last, iteration and the hash follow one fixed order for equal
     * cell sets.
     */
    public final SortedSet<Position> cells;
    public final Operator kind;
    /**
     * The same as kind.
     */
    public final Operator operator;
    public final int offset;
    /**
     * Counts in equals, toString and the choice made by ruleFor, but not in the hash.
     */
    public final boolean positive;
    private final int cellCount;
    private final int hash;
    /**
     * Null until bounds is first called; the result is then reused.
     */
    private BlockSize boundsCache;

    public CellConstraint(Operator kind, int offset, boolean positive, Set<Position> cells) {
        this.kind = kind;
        this.operator = kind;
        this.offset = offset;
        this.positive = positive;
        this.cells = CellSets2.toSortedSet(cells);
        this.cellCount = this.cells.size();

        // The checks run after the fields are set: a null kind, no cells, DIFFERENCE or QUOTIENT
        // over fewer than two cells, or UNRESTRICTED with a nonzero offset all throw
        // IllegalArgumentException. Every constraint that gets built therefore has at least one
        // cell.
        if (kind == null) {
            throw new IllegalArgumentException();
        } else if (this.cellCount == 0) {
            throw new IllegalArgumentException();
        } else if ((kind == Operator.DIFFERENCE || kind == Operator.QUOTIENT) && this.cellCount < 2) {
            throw new IllegalArgumentException();
        } else if (kind == Operator.UNRESTRICTED && offset != 0) {
            throw new IllegalArgumentException();
        } else {
            // The hash is computed once here because every input to it is a final field.
            hash = computeHash();
        }
    }

    /**
     * Takes the minimum and maximum row and column over all cells and stores exclusive end values.
     * For example, cells (2,3), (2,4) and (2,5) give BlockSize(2, 3, 3, 6). The constructor
     * guarantees at least one cell, so the MAX_VALUE and MIN_VALUE starting values are always
     * replaced.
     */
    private BlockSize computeBounds() {
        int row0 = Integer.MAX_VALUE;
        int col0 = Integer.MAX_VALUE;
        int row1 = Integer.MIN_VALUE;
        int col1 = Integer.MIN_VALUE;

        for (Position cell : this) {
            row0 = Math.min(row0, cell.row);
            col0 = Math.min(col0, cell.col);
            row1 = Math.max(row1, cell.row);
            col1 = Math.max(col1, cell.col);
        }

        return new BlockSize(row0, col0, row1 + 1, col1 + 1);
    }

    /**
     * The shape tests are tried in a fixed order and the first match wins. Square is tested before
     * rectangle because every square also passes the rectangle test, and a single cell passes the
     * first test.
     */
    private String describe() {
        BlockSize bounds = this.bounds();
        if (this.isRow()) {
            int size = this.cellCount;
            Position first = this.first();
            Position last = this.last();
            return "r" + size + "[" + first + "–" + last + "]";
        } else if (this.isColumn()) {
            int size = this.cellCount;
            Position first = this.first();
            Position last = this.last();
            return "c" + size + "[" + first + "–" + last + "]";
        } else if (this.isSquare()) {
            int size = bounds.height();
            Position first = this.first();
            Position last = this.last();
            return "sq" + size + "[" + first + "–" + last + "]";
        } else if (this.isRectangle()) {
            int h = bounds.height();
            int w = bounds.width();
            Position first = this.first();
            Position last = this.last();
            // The two dimensions are joined with no separator, so a 2-by-3 block is labelled
            // "rec23".
            return "rec" + h + w + "[" + first + "–" + last + "]";
        } else {
            // No shape matched, so each cell's label is concatenated in sorted order.
            return (String) this.cells.stream().map(new PositionLabel()).collect(Collectors.joining());
        }
    }

    private String symbol() {
        switch (this.kind) {
            case SUM:
                return "+";
            case PRODUCT:
                return "*";
            case DIFFERENCE:
                return "-";
            case QUOTIENT:
                return "/";
            case UNRESTRICTED:
                return "?";
            default:
                // Any operator kind other than the five listed throws here; positiveRule and
                // negativeRule do the same.
                throw new IllegalStateException();
        }
    }

    private CellGroups positiveRule(int min, int max) {
        switch (this.kind) {
            case SUM:
                return ConstraintFactory.of(this.cellCount, min, max).withSum(this.offset);
            case PRODUCT:
                return ConstraintFactory.of(this.cellCount, min, max).withProduct(this.offset);
            case DIFFERENCE:
                return ConstraintFactory.of(this.cellCount, min, max).withLastRemainder(this.offset);
            case QUOTIENT:
                return ConstraintFactory.of(this.cellCount, min, max).withIndex(this.offset);
            case UNRESTRICTED:
                return ConstraintFactory.of(this.cellCount, min, max).all();
            default:
                throw new IllegalStateException();
        }
    }

    private CellGroups negativeRule(int min, int max) {
        switch (this.kind) {
            case SUM:
                return ConstraintFactory.of(this.cellCount, min, max).withSumSized(this.offset);
            case PRODUCT:
                return ConstraintFactory.of(this.cellCount, min, max).withProductSized(this.offset);
            case DIFFERENCE:
                return ConstraintFactory.of(this.cellCount, min, max).withLastRemainderSized(this.offset);
            case QUOTIENT:
                return ConstraintFactory.of(this.cellCount, min, max).withQuotientSized(this.offset);
            case UNRESTRICTED:
                return ConstraintFactory.of(this.cellCount, min, max).allOfSize();
            default:
                throw new IllegalStateException();
        }
    }

    private int computeHash() {
        // Starts from the operator and offset, then folds in each cell in sorted order. Equal
        // constraints therefore get equal hashes. Two constraints that differ only in polarity
        // share a hash but are not equal.
        int result = (this.kind.hashCode() ^ this.offset) * 31;

        for (Position positions : this.cells) {
            result = result * 31 + positions.hashCode();
        }

        return result;
    }

    public static Builder positiveOf(Set<Position> cells) {
        return new Builder(true, cells);
    }

    public final boolean contains(Position position) {
        return this.cells.contains(position);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            CellConstraint that = (CellConstraint) o;
            // Compares the hashed fields plus positive; cells are compared last because set
            // equality is the costliest check.
            if (this.offset != that.offset) {
                return false;
            } else if (this.positive != that.positive) {
                return false;
            } else if (this.kind != that.kind) {
                return false;
            } else {
                return this.cells.equals(that.cells);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.hash;
    }

    public final Iterator<Position> iterator() {
        return this.cells.iterator();
    }

    public final Position first() {
        return (Position) this.cells.first();
    }

    public final BlockSize bounds() {
        if (this.boundsCache == null) {
            this.boundsCache = this.computeBounds();
        }

        return this.boundsCache;
    }

    /**
     * A positive constraint is first checked against the range and then built with negativeRule,
     * which uses the "Sized" factory variants. A non-positive constraint is built with
     * positiveRule.
     */
    public final CellGroups ruleFor(int min, int max) {
        if (this.positive) {
            // Throws when there are more cells than distinct values in the range. For example, min
            // 1 and max 4 allow at most 4 cells.
            if (this.cellCount > max - min + 1) {
                throw new IllegalArgumentException();
            } else {
                return this.negativeRule(min, max);
            }
        } else {
            return this.positiveRule(min, max);
        }
    }

    public final int size() {
        return this.cellCount;
    }

    public final Stream<Position> stream() {
        return this.cells.stream();
    }

    public final boolean isColumn() {
        BlockSize bounds = this.bounds();
        return bounds.height() == 1 && bounds.width() == this.cellCount;
    }

    public String toString() {
        String polarity = this.positive ? "" : "!";
        int offset = this.offset;
        String symbol = this.symbol();
        String description = this.describe();
        return "{" + polarity + offset + symbol + description + "}";
    }

    public final boolean isRectangle() {
        BlockSize bounds = this.bounds();
        // The cells are distinct positions inside their bounding box, so an area equal to the cell
        // count means the box is completely filled.
        return bounds.height() * bounds.width() == this.cellCount;
    }

    public final boolean isRow() {
        BlockSize bounds = this.bounds();
        return bounds.width() == 1 && bounds.height() == this.cellCount;
    }

    /**
     * Walks the cells in sorted order and requires cell number index to sit index columns right of
     * the first cell, and index rows above it (rising) or below it. For example, with the first
     * cell at row 5, column 0 and rising false, the third cell must be at row 3, column 2.
     */
    public final boolean isDiagonal(boolean rising) {
        Position first = (Position) this.cells.first();
        int index = 0;

        for (Position cell : this.cells) {
            if (cell.col != first.col + index) {
                return false;
            } else if (cell.row != (rising ? first.row + index : first.row - index)) {
                return false;
            } else {
                ++index;
            }
        }

        return true;
    }

    public final boolean isSquare() {
        BlockSize bounds = this.bounds();
        // Adds the equal-sides test to the filled-box test used by isRectangle.
        return bounds.height() == bounds.width() && bounds.height() * bounds.width() == this.cellCount;
    }

    public final Position last() {
        return (Position) this.cells.last();
    }

    /**
     * positiveOf followed by withSum always builds a positive SUM constraint, and the
     * constructor does the validation.
     */
    public static final class Builder {
        private final boolean positive;
        private final Set<Position> cells;

        private Builder(boolean positive, Set<Position> cells) {
            this.positive = positive;
            this.cells = cells;
        }

        public CellConstraint withSum(int offset) {
            return new CellConstraint(Operator.SUM, offset, this.positive, this.cells);
        }
    }
}
