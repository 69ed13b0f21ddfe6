/*
 * Holds a fixed set of cell positions given at construction, and passes a spot exactly when
 * Board.hasConflictIn reports true for those cells.
 */
package app.spot;

import java.util.Set;
import java.util.function.Predicate;

import app.graphics.Position;

public final class CellSetFilter implements Predicate<Board.Spot> {
    public final Set<Position> cells;

    public CellSetFilter(Set<Position> cells) {
        this.cells = cells;
    }

    @Override
    public final boolean test(Board.Spot x) {
        return Board.hasConflictIn(this.cells, x);
    }
}
