package sudoku.strategy;

import app.spot.CellConstraint;
import app.spot.KropkiType;

import java.util.function.Predicate;

/**
 * Predicate that keeps the units RestrictionChecks.matchesRestriction accepts for the held
 * restriction.
 */
public final class RestrictionFilter implements Predicate<CellConstraint> {
    public final KropkiType restriction;

    public RestrictionFilter(KropkiType restriction) {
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
