package app.spot;

import java.util.Set;
import java.util.function.Function;

/**
 * Function adapter that hands each constraint to Puzzle.groupSpots for this puzzle.
 */
public final class GroupSpotsMapper implements Function<CellConstraint, Set<CellConstraint>> {
    public final Puzzle puzzle;

    public GroupSpotsMapper(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    public final Set<CellConstraint> apply(CellConstraint constraint) {
        return Puzzle.groupSpots(this.puzzle, constraint);
    }
}
