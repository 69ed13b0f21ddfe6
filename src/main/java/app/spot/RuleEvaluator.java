/*
 * Binds a Board so that each constraint maps to Board.evaluateRule on that board, for use as a
 * Function.
 */
package app.spot;

import java.util.function.Function;

public final class RuleEvaluator implements Function<CellConstraint, RuleResult> {
    public final Board puzzle;

    public RuleEvaluator(Board puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public final RuleResult apply(CellConstraint x) {
        return Board.evaluateRule(puzzle, x);
    }
}
