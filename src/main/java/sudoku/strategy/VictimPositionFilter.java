/*
 * A predicate that is true for positions whose spot carries the valueAndCandidates flag, answered
 * through CommonVictimsFinder.matches. search skips any positive unit in which it matches a cell.
 */
package sudoku.strategy;

import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Filter to identify flagged positions.
 */
public final class VictimPositionFilter implements Predicate<Position> {
    public final CommonVictimsStrategy.CommonVictimsFinder finder;
    public VictimPositionFilter(CommonVictimsStrategy.CommonVictimsFinder finder) {
        this.finder = finder;
    }
    @Override
    public final boolean test(Position position) {
        return sudoku.strategy.CommonVictimsStrategy.CommonVictimsFinder.matches(finder, position);
    }
}
