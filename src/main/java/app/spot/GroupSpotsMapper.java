package app.spot;

import java.util.Set;
import java.util.function.Function;

/**
 * Function adapter that hands each constraint to Board.groupSpots for this puzzle.
 */
public final class GroupSpotsMapper implements Function<CellConstraint, Set<CellConstraint>> {
    public final Board puzzle;

    public GroupSpotsMapper(Board puzzle) {
        this.puzzle = puzzle;
    }

    public final Set<CellConstraint> apply(CellConstraint constraint) {
        return Board.groupSpots(this.puzzle, constraint);
    }
}
