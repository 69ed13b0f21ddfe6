package app.spot;

import java.util.function.Function;

/**
 * Function adapter that returns the spots Puzzle.spotsOfGroup gives for a constraint.
 */
public final class SpotsOfGroupMapper implements Function<CellConstraint, Iterable<Puzzle.Spot>> {
    public final Puzzle puzzle;

    public SpotsOfGroupMapper(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    public final Iterable<Puzzle.Spot> apply(CellConstraint constraint) {
        return Puzzle.spotsOfGroup(this.puzzle, constraint);
    }
}
