package app.spot;

import java.util.function.Function;

/**
 * Function adapter that returns the spots Board.spotsOfGroup gives for a constraint.
 */
public final class SpotsOfGroupMapper implements Function<CellConstraint, Iterable<Board.Spot>> {
    public final Board puzzle;

    public SpotsOfGroupMapper(Board puzzle) {
        this.puzzle = puzzle;
    }

    public final Iterable<Board.Spot> apply(CellConstraint constraint) {
        return Board.spotsOfGroup(this.puzzle, constraint);
    }
}
