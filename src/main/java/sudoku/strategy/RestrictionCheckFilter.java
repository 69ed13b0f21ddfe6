package sudoku.strategy;

import app.spot.CellConstraint;
import app.spot.KropkiType;

import java.util.Set;
import java.util.function.Predicate;

/**
 * Predicate that keeps the units RestrictionChecks.satisfies accepts for the held checks and
 * target marker types. The targets set is not copied.
 */
public final class RestrictionCheckFilter implements Predicate<CellConstraint> {
    public final RestrictionChecks checks;
    public final Set<KropkiType> targets;

    public RestrictionCheckFilter(RestrictionChecks checks, Set<KropkiType> targets) {
        this.checks = checks;
        this.targets = targets;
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
        return RestrictionChecks.satisfies(checks, targets, unit);
    }
}
