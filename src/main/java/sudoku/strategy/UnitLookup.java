package sudoku.strategy;

import app.spot.CellConstraint;

import java.util.List;
import java.util.function.Function;

/**
 * Maps an index to the unit at that place in the held list, which is not copied.
 */
public final class UnitLookup implements Function<Integer, CellConstraint> {
    public final List<CellConstraint> units;

    public UnitLookup(List<CellConstraint> units) {
        this.units = units;
    }

    /**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     */
    @Override
    public final CellConstraint apply(Integer t) {
        // An index outside the list throws IndexOutOfBoundsException; a null index throws
        // NullPointerException on unboxing.
        return units.get(t);
    }
}
