package sudoku.strategy;

import app.spot.CellConstraint;

import java.util.function.Predicate;

/**
 * Predicate that keeps the units RestrictionChecks.matchesRestriction accepts for the held
 * restriction.
 */
public final class RestrictionFilter implements Predicate<CellConstraint> {
    public final Restriction restriction;

    public RestrictionFilter(Restriction restriction) {
        this.restriction = restriction;
    }

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param unit the input argument
     * @return {@code true} if the input argument matches the predicate,
     * otherwise {@code false}
     */
    @Override
    public final boolean test(CellConstraint unit) {
        return RestrictionChecks.matchesRestriction(restriction, unit);
    }
}
