/*
 * Binds a Board so that each constraint maps to Board.applyRule on that board, for use as a
 * Function.
 */
package app.spot;

import java.util.function.Function;

public final class RuleApplier implements Function<CellConstraint, RuleResult> {
    public final Board puzzle;

    public RuleApplier(Board puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public final RuleResult apply(CellConstraint x) {
        return Board.applyRule(puzzle, x);
    }
}
