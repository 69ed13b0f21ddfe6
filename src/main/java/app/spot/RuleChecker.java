/*
 * Binds a Board so that each constraint maps to Board.checkRule on that board, for use as a
 * Function.
 */
package app.spot;

import java.util.function.Function;

public final class RuleChecker implements Function<CellConstraint, RuleResult> {
    public final Board puzzle;

    public RuleChecker(Board puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public final RuleResult apply(CellConstraint x) {
        return Board.checkRule(puzzle, x);
    }
}
