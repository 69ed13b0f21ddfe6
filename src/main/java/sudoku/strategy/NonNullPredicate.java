package sudoku.strategy;

import app.spot.CellConstraint;

import java.util.function.Predicate;

/**
 * Predicate over units that passes every non-null unit and rejects only null.
 */
public final class NonNullPredicate implements Predicate<CellConstraint> {
    /**
     * Evaluates this predicate on the given argument.
     *
     * @param unit the input argument
     * @return {@code true} if the input argument matches the predicate,
     * otherwise {@code false}
     */
    @Override
    public final boolean test(CellConstraint unit) {
        return null != unit;
    }
}
